// Stands in for the adfurikun SDK's helpers: the Audience Network SDK's generation and the display size
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.graphics.Point;

public final class Util {

    private Util() {
    }

    /** True for an Audience Network SDK before 5.0, which has no native banner and no media download callback. */
    public static boolean isFBLowerVersion() {
        return Integer.parseInt(com.facebook.ads.BuildConfig.VERSION_NAME.split("\\.")[0]) < 5;
    }

    /** The display's size in pixels; 0 x 0 without an activity. */
    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        }
        return size;
    }
}
