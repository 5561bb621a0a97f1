// Stands in for Unity Ads' UnityAds: the SDK's entry point, one per process, loading and showing full-screen ads by placement
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import java.util.HashSet;
import java.util.Set;
import standin.PretendAd;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR, VIDEO_PLAYER_ERROR }

    private static String gameId;
    private static boolean debugMode;
    private static IUnityAdsListener listener;
    private static final Set<String> ready = new HashSet<>();

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        // testMode and context are ignored here, and initialization completes at once; the real
        // SDK initializes asynchronously and serves test ads in test mode.
        UnityAds.gameId = gameId;
    }

    public static void setDebugMode(boolean debugMode) {
        // Only stored here; the real flag turns on the SDK's debug logging.
        UnityAds.debugMode = debugMode;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /** Fetches an ad for the placement; the listener hears it is ready. With no ad to give, it never is. */
    public static void load(String placementId) {
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (!isInitialized()) {
                if (listener != null) listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not initialized");
                return;
            }
            if (outcome == PretendAd.Outcome.NO_FILL) return;
            ready.add(placementId);
            if (listener != null) listener.onUnityAdsReady(placementId);
        });
    }

    /** Shows the placement's ready ad, which is then used up. */
    public static void show(Activity activity, String placementId) {
        final boolean wasReady = ready.remove(placementId);
        final PretendAd.Outcome outcome = PretendAd.outcome;
        PretendAd.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
                return;
            }
            if (outcome == PretendAd.Outcome.PLAY_ERROR) {
                listener.onUnityAdsError(UnityAdsError.VIDEO_PLAYER_ERROR, "video player error");
                listener.onUnityAdsFinish(placementId, FinishState.ERROR);
                return;
            }
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId,
                    outcome == PretendAd.Outcome.CLOSED_EARLY ? FinishState.SKIPPED : FinishState.COMPLETED);
        });
    }
}
