// Stands in for the adfurikun SDK's base class of the full-screen (reward video and interstitial) ad network adapters
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Bundle;

/**
 * The host side of a full-screen adapter: it keeps the activity, the options (ids) and the format the host
 * gives, tracks the play cycle, and passes the adapter's notifications on to the host's listener.
 */
public abstract class AdNetworkWorker {

    /** Settings of the ad unit; in load mode 1 the next ad is requested as soon as one closes. */
    public static class UnitSettings {
        public int mLoadMode;
    }

    protected boolean mIsTestMode;

    private Activity activity;
    private Bundle options;
    private boolean interstitial;
    private WorkerListener listener;
    private final UnitSettings settings = new UnitSettings();
    private String packageName;
    private boolean loading;
    private boolean playing;
    private boolean playCanceled;
    private boolean playStarted;
    private boolean playCompleted;

    /** The host's part: the activity, the network's ids, the format, and who hears the notifications. */
    public void init(Activity activity, Bundle options, boolean interstitial, WorkerListener listener) {
        this.activity = activity;
        this.options = options;
        this.interstitial = interstitial;
        this.listener = listener;
        initWorker();
    }

    public abstract String getAdNetworkKey();

    public abstract String getAdNetworkName();

    public abstract boolean isEnable();

    public abstract boolean isPrepared();

    public abstract boolean isProvideTestMode();

    protected abstract void initWorker();

    public void preload() {
    }

    /** Starts a play cycle; it lasts until the adapter calls finishPlaying(). */
    public void play() {
        playing = true;
        playCanceled = false;
        playStarted = false;
        playCompleted = false;
    }

    /** Ends the cycle without a word to the host: later callbacks of the ad are dropped as cancelled. */
    public void destroy() {
        playCanceled = playing;
        playing = false;
        listener = null;
    }

    /** Whether the ad objects can stay when the host moves to another activity. */
    public boolean isNecessaryReload(Activity activity) {
        return true;
    }

    /** True when the network's SDK is there to be used. */
    protected boolean isEnable(String adNetworkKey, String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil.debug_e("adfurikun", adNetworkKey + ": " + className + " is missing");
            return false;
        }
    }

    private void tell(String event) {
        LogUtil.debug("adfurikun", getLogPrefix() + ": " + event);
        if (listener != null) {
            listener.onAdEvent(getAdNetworkKey(), event);
        }
    }

    protected String getLogPrefix() {
        return getAdNetworkName() + "(" + getAdNetworkKey() + ")";
    }

    protected Activity getCurrentActivity() {
        return activity;
    }

    protected Bundle getOptions() {
        return options;
    }

    public UnitSettings q() {
        return settings;
    }

    protected boolean isInterstitialType() {
        return interstitial;
    }

    protected boolean isRewardVideoType() {
        return !interstitial;
    }

    protected boolean isLoading() {
        return loading;
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected boolean isPlaying() {
        return playing;
    }

    protected boolean isPlayCanceled() {
        return playCanceled;
    }

    protected void setPlayStarted(boolean started) {
        playStarted = started;
    }

    protected void setPlayCompleted(boolean completed) {
        playCompleted = completed;
    }

    protected void notifyLoadSuccess() {
        loading = false;
        tell("loaded");
    }

    protected void notifyLoadFail() {
        loading = false;
        tell("load failed");
    }

    protected void notifyStart() {
        tell("started");
    }

    protected void notifyFinish() {
        tell("finished");
    }

    protected void notifyClose() {
        tell("closed");
    }

    protected void notifyFailedPlaying() {
        tell("failed");
    }

    protected void handlePlayError(int code, String message) {
        tell("failed " + code + ": " + message);
    }

    protected void finishPlaying() {
        playing = false;
    }

    /** A failed request, for the network's statistics. */
    protected void recordLoadError(String adNetworkKey, int code, String message) {
        LogUtil.debug_e("adfurikun", adNetworkKey + ": load error " + code + " " + message);
    }

    protected void sendLoadFail(String adNetworkKey, int code, String message) {
        recordLoadError(adNetworkKey, code, message);
    }

    protected void sendLoadFail(String adNetworkKey, int code) {
        recordLoadError(adNetworkKey, code, "");
    }

    // the short names the older adapters call

    protected void a(Activity activity) {
        this.activity = activity;
    }

    protected void d(String packageName) {
        this.packageName = packageName;
    }
}
