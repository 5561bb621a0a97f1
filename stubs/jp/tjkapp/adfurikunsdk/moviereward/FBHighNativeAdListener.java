// Stands in for the adfurikun SDK's listener of its Audience Network high-version native ad wrappers
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.NativeAdListener;

public interface FBHighNativeAdListener extends NativeAdListener {
}
