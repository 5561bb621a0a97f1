// Stands in for Unity Ads' UnityBannerSize: a banner's size in dp
package com.unity3d.services.banners;

import android.content.Context;

public class UnityBannerSize {

    final int width;
    final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The standard banner, or the leaderboard on a screen at least 728 dp wide. */
    public static UnityBannerSize getDynamicSize(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 728
                ? new UnityBannerSize(728, 90) : new UnityBannerSize(320, 50);
    }
}
