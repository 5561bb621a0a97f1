// Stands in for the adfurikun SDK's holder of an Audience Network ad and the size it is laid out at
package jp.tjkapp.adfurikunsdk.moviereward;

import com.facebook.ads.Ad;

public class FanParts {

    public final Ad ad;
    public final int width;
    public final int height;

    public FanParts(LightAdWorker worker, Ad ad, int width, int height) {
        this.ad = ad;
        this.width = width;
        this.height = height;
    }

    public FanParts(NativeAdWorker worker, Ad ad) {
        this(null, ad, 0, 0);
    }
}
