// Stands in for the adfurikun SDK's listener: how the host app hears what an ad network worker reports
package jp.tjkapp.adfurikunsdk.moviereward;

public interface WorkerListener {

    /**
     * One notification from a worker: "loaded", "load failed", "started", "finished", "closed", "failed" or
     * "clicked", with any code or message after it.
     */
    void onAdEvent(String adNetworkKey, String event);
}
