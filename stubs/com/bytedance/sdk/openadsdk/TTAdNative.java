// Stands in for Pangle's TTAdNative: loads full-screen video ads for an ad slot
package com.bytedance.sdk.openadsdk;

import standin.PretendAd;

public class TTAdNative {

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {

        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    static final int NO_AD = 20001;

    private final TTAdConfig config;

    TTAdNative(TTAdConfig config) {
        this.config = config;
    }

    /**
     * Never fetches an ad. It fails or succeeds as PretendAd.outcome stood at this call and
     * reports the cache at once, unlike Pangle, which requests ads from its servers.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (outcome == PretendAd.Outcome.NO_FILL) {
                listener.onError(NO_AD, "no ad for slot " + slot.codeId);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (outcome == PretendAd.Outcome.NO_FILL) {
                listener.onError(NO_AD, "no ad for slot " + slot.codeId);
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot));
            listener.onFullScreenVideoCached();
        });
    }
}
