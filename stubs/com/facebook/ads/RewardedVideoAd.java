// Stands in for Meta Audience Network's RewardedVideoAd: a full-screen video that rewards the viewer who watches it to its end
package com.facebook.ads;

import android.content.Context;
import standin.PretendAd;

public class RewardedVideoAd implements Ad {

    private final String placementId;
    private S2SRewardedVideoAdListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(S2SRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** An ad is good for one show. */
    public boolean isAdInvalidated() {
        // Here only a show invalidates; the real SDK also invalidates an expired ad.
        return shown;
    }

    public void loadAd() {
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (listener == null) return;
            if (outcome == PretendAd.Outcome.NO_FILL) {
                listener.onError(this, AdError.NO_FILL);
            } else {
                loaded = true;
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean show() {
        if (!loaded || shown) return false;
        shown = true;
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (listener == null) return;
            if (outcome == PretendAd.Outcome.PLAY_ERROR) {
                listener.onError(this, AdError.MEDIA_ERROR);
                return;
            }
            listener.onLoggingImpression(this);
            if (outcome != PretendAd.Outcome.CLOSED_EARLY) {
                listener.onRewardedVideoCompleted();
                // Reported without any server check here; the real SDK reports server success only
                // after reward verification.
                listener.onRewardServerSuccess();
            }
            listener.onRewardedVideoClosed();
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
