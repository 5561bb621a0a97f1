// Stands in for the adfurikun SDK's listener of its Audience Network lower-version native ad wrappers
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.AdListener;

public interface FBLowerNativeAdListener extends AdListener {
}
