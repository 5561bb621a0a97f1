// Stands in for Meta Audience Network's AdView: a banner, whose impression is logged the first time it is seen
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import standin.PretendAd;

public class AdView extends TextView implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        setBackgroundColor(Color.rgb(40, 90, 200));
        setTextColor(Color.WHITE);
        setText("Ad");
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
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

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        logImpressionIfSeen();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpressionIfSeen();
    }

    /**
     * Viewability here is only isShown(), checked on attach and setVisibility; the real SDK
     * measures how much of the banner is on screen before logging.
     */
    private void logImpressionIfSeen() {
        if (loaded && !impressionLogged && isShown()) {
            impressionLogged = true;
            PretendAd.post(() -> {
                if (listener != null) listener.onLoggingImpression(this);
            });
        }
    }

    @Override
    public boolean performClick() {
        if (listener != null) listener.onAdClicked(this);
        return super.performClick();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
