// Stands in for Pangle's AdSlot: what one ad request asks for
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public final String codeId;
    public final int width;
    public final int height;
    public final boolean supportDeepLink;
    public final int orientation;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        width = b.width;
        height = b.height;
        supportDeepLink = b.supportDeepLink;
        orientation = b.orientation;
    }

    public static class Builder {

        private String codeId;
        private int width;
        private int height;
        private boolean supportDeepLink;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            supportDeepLink = support;
            return this;
        }

        /** 1: portrait, 2: landscape. */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
