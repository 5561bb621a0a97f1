// Shared by the ad network stand-ins (no outside class): what the pretend network and viewer do next, and the posting of their callbacks
package standin;

import android.os.Handler;
import android.os.Looper;

/** What a pretend ad network answers. Ads fill, and the viewer watches each one to its end, unless told otherwise. */
public final class PretendAd {

    /** What the next ad request and show meet. */
    public enum Outcome {
        /** the ad loads, and the viewer watches it to its end */
        WATCHED,
        /** the ad loads, and the viewer closes it before its end */
        CLOSED_EARLY,
        /** the network has no ad to give: the request fails */
        NO_FILL,
        /** the ad loads, and its player fails when shown */
        PLAY_ERROR
    }

    public static Outcome outcome = Outcome.WATCHED;

    private PretendAd() {
    }

    /** Networks answer later, on the main thread, never inside the call that asked. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
