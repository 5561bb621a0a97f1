// Stands in for the adfurikun SDK's process-wide state: test mode, user settings' enums, the current activity and the main thread
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdfurikunSdk {

    public enum Sound { ENABLE, DISABLE, DEFAULT }

    public enum Gender { MALE, FEMALE, OTHER }

    /** Every network in test mode (the adapters read it both as a field and as a call). */
    public static boolean isAdNetworkTestMode;

    private static Activity currentActivity;

    private AdfurikunSdk() {
    }

    /** The host's part: the activity ads are shown over. */
    public static void init(Activity activity) {
        currentActivity = activity;
    }

    public static boolean isAdNetworkTestMode() {
        return isAdNetworkTestMode;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Handler getMainThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
