// Stands in for nend's NendAdRewardedVideo: a full-screen video that rewards the viewer who watches it to its end
package net.nend.android;

import android.content.Context;

public class NendAdRewardedVideo extends NendAdVideo {

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        super(context, spotId, apiKey);
    }

    public void setAdListener(NendAdRewardedListener listener) {
        setListener(listener);
    }

    @Override
    void rewarded(NendAdVideoListener listener) {
        if (listener instanceof NendAdRewardedListener) {
            ((NendAdRewardedListener) listener).onRewarded(this, new NendAdRewardItem("reward", 1));
        }
    }
}
