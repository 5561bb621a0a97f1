// Stands in for nend's NendAdInterstitialVideo: a full-screen video ad the viewer may skip
package net.nend.android;

import android.content.Context;

public class NendAdInterstitialVideo extends NendAdVideo {

    private boolean muteStartPlaying = true;

    public NendAdInterstitialVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setAdListener(NendAdVideoListener listener) {
        setListener(listener);
    }

    public void setMuteStartPlaying(boolean mute) {
        muteStartPlaying = mute;
    }
}
