// Stands in for the adfurikun SDK's wrapper of a native banner (a native ad without media) of the high-version Audience Network SDK
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.view.View;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;

public class FBHighNativeBannerAd extends FBNativeAdWrapper<FBHighNativeAdListener, MediaViewListener> {

    public NativeAd getNativeBannerAd() {
        return getNativeAd();
    }

    public View getNativeBannerAdView() {
        return getNativeAdView();
    }

    public void setup(Activity activity) {
        if (!isLoaded()) return;
        getNativeAd().registerViewForInteraction(getNativeAdView(), null);
    }

    public void changeNativeAdViewSize(Activity activity, int width, int height) {
        changeNativeAdViewSize(width, height);
    }
}
