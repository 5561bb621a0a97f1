// Stands in for Pangle's TTFullScreenVideoAd: a loaded full-screen video the viewer may skip
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import standin.PretendAd;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the video once; a second show does nothing. */
    public void showFullScreenVideoAd(Activity activity) {
        if (shown) return;
        shown = true;
        final PretendAd.Outcome outcome = PretendAd.outcome;
        // Here the whole playback runs in one posted task; the real SDK reports each event as the
        // video actually plays.
        PretendAd.post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            if (outcome == PretendAd.Outcome.CLOSED_EARLY) {
                listener.onSkippedVideo();
            } else {
                listener.onVideoComplete();
            }
            listener.onAdClose();
        });
    }
}
