// Stands in for the part the adfurikun SDK's Audience Network native ad wrappers share: loading a NativeAd and laying out its views
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import java.util.ArrayList;

abstract class FBNativeAdWrapper<L extends AdListener, M extends MediaViewListener> {

    private L nativeAdListener;
    private M mediaViewListener;
    private NativeAd nativeAd;
    private FrameLayout nativeAdView;
    private MediaView mediaView;

    public L getNativeAdListener() {
        return nativeAdListener;
    }

    public void setNativeAdListener(L listener) {
        nativeAdListener = listener;
    }

    public M getMediaViewListener() {
        return mediaViewListener;
    }

    public void setMediaViewListener(M listener) {
        mediaViewListener = listener;
    }

    /** Requests a new ad; the listener hears when it has loaded or failed. */
    public void load(Activity activity, String placementId) {
        release();
        nativeAd = new NativeAd(activity, placementId);
        nativeAd.setAdListener(nativeAdListener);
        nativeAdView = new FrameLayout(activity);
        mediaView = new MediaView(activity);
        mediaView.setListener(mediaViewListener);
        nativeAdView.addView(mediaView);
        nativeAd.loadAd();
    }

    public boolean isLoaded() {
        return nativeAd != null && nativeAd.isAdLoaded();
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public View getNativeAdView() {
        return nativeAdView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /** Lays the ad out at this size and hands its views to the SDK, which puts it on screen. */
    public void setup(Activity activity, int width, int height, ArrayList<View> clickableViews) {
        if (!isLoaded()) return;
        changeNativeAdViewSize(width, height);
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> nativeAdListener.onAdClicked(nativeAd));
            }
        }
        nativeAd.registerViewForInteraction(nativeAdView, mediaView);
    }

    public void changeMediaViewSize(int width, int height) {
        resize(mediaView, width, height);
    }

    public void changeNativeAdViewSize(int width, int height) {
        resize(nativeAdView, width, height);
    }

    public void release() {
        if (nativeAd != null) nativeAd.destroy();
        nativeAd = null;
        nativeAdView = null;
        mediaView = null;
    }

    static void resize(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) params = new FrameLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
