// Stands in for the adfurikun SDK's logger
package jp.tjkapp.adfurikunsdk.moviereward;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug_e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void detail(String tag, String message) {
        Log.v(tag, message);
    }
}
