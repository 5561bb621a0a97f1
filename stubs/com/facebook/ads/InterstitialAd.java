// Stands in for Meta Audience Network's InterstitialAd: a full-screen ad the viewer dismisses
package com.facebook.ads;

import android.content.Context;
import standin.PretendAd;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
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
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            // Here dismissal follows at once; real dismissal waits for the viewer's close.
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
