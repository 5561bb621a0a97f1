// Stands in for the adfurikun SDK's wrapper of a banner of the high-version Audience Network SDK
package jp.tjkapp.adfurikunsdk.moviereward;

public class FBHighBannerAd extends FBBannerAdWrapper<FBHighNativeAdListener> {
}
