// Stands in for the part the adfurikun SDK's Audience Network banner wrappers share: loading an AdView
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.view.View;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

abstract class FBBannerAdWrapper<L extends AdListener> {

    private L listener;
    private AdView adView;

    public void setNativeAdListener(L listener) {
        this.listener = listener;
    }

    /** Requests a new banner; the listener hears when it has loaded or failed. */
    public void load(Activity activity, String placementId) {
        release();
        adView = new AdView(activity, placementId);
        adView.setAdListener(listener);
        adView.loadAd();
    }

    public AdView getBannerAd() {
        return adView;
    }

    public View getBannerAdView() {
        return adView;
    }

    public void release() {
        if (adView != null) adView.destroy();
        adView = null;
    }
}
