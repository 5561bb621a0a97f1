// Stands in for Pangle's TTRewardVideoAd: a loaded video that rewards the viewer who watches it to its end
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import standin.PretendAd;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private boolean shown;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the video once; a second show does nothing. */
    public void showRewardVideoAd(Activity activity) {
        if (shown) return;
        shown = true;
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            if (outcome == PretendAd.Outcome.PLAY_ERROR) {
                listener.onVideoError();
                return;
            }
            if (outcome != PretendAd.Outcome.CLOSED_EARLY) {
                listener.onVideoComplete();
                // The reward here is always 1 of "reward", verified true; the real SDK reports the
                // amount and name set up for the slot.
                listener.onRewardVerify(true, 1, "reward");
            }
            listener.onAdClose();
        });
    }
}
