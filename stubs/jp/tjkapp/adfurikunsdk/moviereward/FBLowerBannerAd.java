// Stands in for the adfurikun SDK's wrapper of a banner of the lower-version Audience Network SDK
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.AdListener;

public class FBLowerBannerAd extends FBBannerAdWrapper<AdListener> {
}
