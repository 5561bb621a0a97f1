// Stands in for the adfurikun SDK's wrapper of a native ad of the lower-version Audience Network SDK
package jp.tjkapp.adfurikunsdk.moviereward;

public class FBLowerNativeAd extends FBNativeAdWrapper<FBLowerNativeAdListener, FBLowerMediaViewListener> {
}
