// Stands in for Pangle's TTAdConfig: the app's settings for the SDK
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    public final String appId;
    public final String appName;
    public final int coppa;
    public final int gdpr;
    public final boolean debug;

    /**
     * Texture view, lock-screen and multi-process settings are dropped here, unlike Pangle's
     * config, which keeps them.
     */
    private TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        coppa = b.coppa;
        gdpr = b.gdpr;
        debug = b.debug;
    }

    public static class Builder {

        private String appId;
        private String appName;
        private boolean textureView;
        private boolean showWhenLocked;
        private boolean multiProcess;
        private int coppa = -1;
        private int gdpr;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean use) {
            textureView = use;
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            showWhenLocked = allow;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            multiProcess = support;
            return this;
        }

        /** 1: the user is a child, 0: not; unset (-1) when unknown. */
        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public Builder setGDPR(int gdpr) {
            this.gdpr = gdpr;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
