// Stands in for the adfurikun SDK's wrapper of a native ad of the high-version Audience Network SDK
package jp.tjkapp.adfurikunsdk.moviereward;

public class FBHighNativeAd extends FBNativeAdWrapper<FBHighNativeAdListener, FBHighMediaViewListener> {

    public boolean isVideoAd() {
        return isLoaded() && getNativeAd().hasVideo();
    }
}
