// Stands in for the adfurikun SDK's listener of the media view in its Audience Network lower-version native ad wrapper
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.MediaViewListener;

public interface FBLowerMediaViewListener extends MediaViewListener {
}
