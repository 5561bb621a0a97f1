// Stands in for nend's NendAdVideo: a full-screen video ad for one ad spot
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import standin.PretendAd;

public abstract class NendAdVideo {

    private final int spotId;
    private final String apiKey;
    private NendAdVideoListener listener;
    private boolean loaded;
    private String mediationName;
    private NendAdUserFeature userFeature;

    /**
     * The context is ignored, unlike nend, which uses it to load and play.
     */
    NendAdVideo(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    void setListener(NendAdVideoListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setMediationName(String name) {
        mediationName = name;
    }

    public void setUserFeature(NendAdUserFeature feature) {
        userFeature = feature;
    }

    /**
     * Nothing is fetched from nend's servers, unlike nend: the PretendAd outcome read at this call
     * decides between onLoaded and onFailedToLoad with 204.
     */
    public void loadAd() {
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (listener == null) return;
            if (outcome == PretendAd.Outcome.NO_FILL) {
                listener.onFailedToLoad(this, 204);
            } else {
                loaded = true;
                listener.onLoaded(this);
            }
        });
    }

    /** Plays the loaded video, which is then used up. */
    public void showAd(Activity activity) {
        if (!loaded) {
            answer(() -> listener.onFailedToPlay(this));
            return;
        }
        loaded = false;
        final PretendAd.Outcome outcome = PretendAd.outcome;
        answer(() -> {
            if (outcome == PretendAd.Outcome.PLAY_ERROR) {
                listener.onFailedToPlay(this);
                return;
            }
            listener.onShown(this);
            listener.onStarted(this);
            if (outcome == PretendAd.Outcome.CLOSED_EARLY) {
                listener.onStopped(this);
            } else {
                listener.onCompleted(this);
                rewarded(listener);
            }
            listener.onClosed(this);
        });
    }

    /** A video watched to its end: a rewarded video grants its reward here. */
    void rewarded(NendAdVideoListener listener) {
    }

    public void releaseAd() {
        listener = null;
        loaded = false;
    }

    private void answer(Runnable call) {
        PretendAd.post(() -> {
            if (listener != null) call.run();
        });
    }
}
