// Stands in for the adfurikun SDK's listener of the media view in its Audience Network high-version native ad wrapper
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaViewListener;

public interface FBHighMediaViewListener extends MediaViewListener {
}
