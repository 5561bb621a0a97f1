// Stands in for Meta Audience Network's NativeAd: an ad the app lays out itself, with a video when one is served
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import standin.PretendAd;

public class NativeAd implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean video;
    private boolean impressionLogged;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Whether the ad served has a video for a MediaView. */
    public boolean hasVideo() {
        return video;
    }

    public void loadAd() {
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (listener == null) return;
            if (outcome == PretendAd.Outcome.NO_FILL) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            loaded = true;
            video = AdSettings.servesVideo();
            listener.onAdLoaded(this);
            if (video && listener instanceof NativeAdListener) ((NativeAdListener) listener).onMediaDownloaded(this);
        });
    }

    /** The ad's views are on screen: its impression is logged once, and its video (if any) plays in mediaView. */
    public void registerViewForInteraction(View adView, MediaView mediaView) {
        if (!loaded || impressionLogged) return;
        impressionLogged = true;
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (listener == null) return;
            listener.onLoggingImpression(this);
            MediaViewListener media = mediaView == null ? null : mediaView.getListener();
            if (!video || media == null) return;
            if (outcome == PretendAd.Outcome.PLAY_ERROR) {
                listener.onError(this, AdError.MEDIA_ERROR);
                return;
            }
            media.onPlay(mediaView);
            if (outcome == PretendAd.Outcome.CLOSED_EARLY) {
                media.onPause(mediaView);
            } else {
                media.onComplete(mediaView);
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
