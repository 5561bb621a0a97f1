/*
 * Adapts the Unity Ads SDK to the AdNetworkWorker lifecycle for one placement. initWorker reads
 * game_id and placement_id from the options, writes the consent flag into Unity Ads metadata and
 * initializes the SDK if needed. preload and play register the shared listener and ask Unity Ads
 * to load or show that placement. The listener turns Unity Ads callbacks into the base class's
 * notify and error calls, but only for the configured placement. readyId is set by play and
 * cleared after a finish or play error, so finish, start and error callbacks count only while a
 * show started here is outstanding.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.BaseBundle
import com.unity3d.ads.IUnityAdsListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData

class AdNetworkWorker_6001 : AdNetworkWorker() {

    /**
     * Set by initWorker from the "placement_id" option; while null, preload does nothing and play
     * reports a failure.
     */
    private var placementId: String? = null
    /**
     * The placement being shown, set in play just before show and cleared after a finish or a show
     * error; the finish, start and error callbacks compare against it.
     */
    private var readyId: String? = null

    private var unityAdsListener: IUnityAdsListener? = null

    // Created on first use and reused for every later preload and play
    private val listener: IUnityAdsListener?
        get() {
            if (unityAdsListener == null)
                unityAdsListener = object : IUnityAdsListener {

                    override fun onUnityAdsFinish(placementId: String?,
                                                  result: UnityAds.FinishState?) {
                        // A finish counts only for the configured placement while a show is
                        // outstanding. For example, with placementId "a" and readyId already null
                        // after an earlier finish, a repeated finish for "a" returns here.
                        if (placementId == null
                                || this@AdNetworkWorker_6001.placementId == null
                                || this@AdNetworkWorker_6001.placementId!!.isEmpty()
                                || this@AdNetworkWorker_6001.placementId!!.isBlank()
                                || this@AdNetworkWorker_6001.placementId != placementId
                                || readyId != placementId) {
                            return
                        }
                        LogUtil.debug("adfurikun", getLogPrefix()
                                + ": IShowAdListener.onUnityAdsFinish placementId:"
                                + placementId
                                + " , result:"
                                + (result?.name))
                        // A null result is reported as code 0; COMPLETED goes to notifyFinish(), and
                        // any other state is reported with its enum ordinal as the code.
                        when (result) {
                            null -> handlePlayError(0, "")
                            UnityAds.FinishState.COMPLETED -> notifyFinish()
                            else -> handlePlayError(result.ordinal, "")
                        }
                        // Close and finish-playing follow every outcome, and clearing readyId
                        // makes any further finish for the same show return early.
                        notifyClose()
                        finishPlaying()
                        readyId = null
                    }

                    override fun onUnityAdsError(error: UnityAds.UnityAdsError?,
                                                 message: String?) {
                        // This method has no placementId parameter, so the bare name is the
                        // worker's field. The check passes only when the field is set and equals
                        // readyId, that is, while a show is outstanding.
                        if (placementId == null
                                || this@AdNetworkWorker_6001.placementId == null
                                || this@AdNetworkWorker_6001.placementId!!.isEmpty()
                                || this@AdNetworkWorker_6001.placementId!!.isBlank()
                                || readyId == null
                                || readyId!!.isEmpty() || readyId!!.isBlank()
                                || this@AdNetworkWorker_6001.placementId != readyId) {
                            return
                        }
                        // Only show and video player errors count as play failures. Any other
                        // error kind is dropped without notification, and readyId is kept.
                        if (error == UnityAds.UnityAdsError.SHOW_ERROR
                                || error == UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR) {
                            LogUtil.debug("adfurikun", (getLogPrefix()
                                    + ": IShowAdListener.onUnityAdsError placementId:"
                                    + placementId
                                    + ": readyId:"
                                    + readyId
                                    + " errorCode:"
                                    + error.ordinal
                                    + ", message=" + message))
                            handlePlayError(error.ordinal, message ?: "")
                            readyId = null
                        }
                    }

                    override fun onUnityAdsStart(placementId: String?) {
                        // Start is reported only for the configured placement while a show started
                        // by play is outstanding.
                        if (placementId == null
                                || this@AdNetworkWorker_6001.placementId == null
                                || this@AdNetworkWorker_6001.placementId!!.isEmpty()
                                || this@AdNetworkWorker_6001.placementId!!.isBlank()
                                || this@AdNetworkWorker_6001.placementId != placementId
                                || readyId != placementId) {
                            return
                        }
                        LogUtil.debug("adfurikun", (getLogPrefix()
                                + ": IShowAdListener.onUnityAdsStart placementId:"
                                + placementId))
                        notifyStart()
                    }

                    override fun onUnityAdsReady(placementId: String?) {
                        // Unlike the other callbacks, ready does not check readyId, so load
                        // success is notified whenever Unity Ads reports this placement ready.
                        if (placementId == null
                                || this@AdNetworkWorker_6001.placementId == null
                                || this@AdNetworkWorker_6001.placementId!!.isEmpty()
                                || this@AdNetworkWorker_6001.placementId!!.isBlank()
                                || this@AdNetworkWorker_6001.placementId != placementId) {
                            return
                        }

                        LogUtil.debug("adfurikun", (getLogPrefix()
                                + ": IUnityAdsListener.onUnityAdsReady placementId:"
                                + placementId))
                        notifyLoadSuccess()
                    }
                }
            return unityAdsListener
        }

    override fun initWorker() {
        LogUtil.debug("adfurikun", (getLogPrefix() + ": init"))

        // Without an activity, init stops silently and placementId stays null.
        val context = getCurrentActivity() ?: return

        val gameId: String? = getOptions()?.getString("game_id")

        // Only null is rejected here, so an empty game_id still reaches initialize.
        if (gameId == null) {
            LogUtil.debug_e("adfurikun", (getLogPrefix() + ": init is failed. game_id is empty"))
            return
        }

        placementId = getOptions()?.getString("placement_id")

        if (placementId == null || placementId!!.isEmpty() || placementId!!.isBlank()) {
            LogUtil.debug_e("adfurikun", (getLogPrefix()
                    + ": init is failed. placement_id is empty"))
            return
        }

        // Consent metadata is committed before initialize, on every initWorker call.
        val metaData = MetaData(context)
        metaData.set("gdpr.consent", AdfurikunMovieOptions.hasUserConsent)
        metaData.commit()

        // Unity Ads state is process-wide, so a later initWorker with another game_id does not
        // initialize it again.
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(context, gameId, mIsTestMode)
        }
        // Debug mode is on whenever SDK-wide ad network test mode is on; otherwise it follows this
        // worker's test mode.
        UnityAds.setDebugMode(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)
    }

    override fun preload() {
        super.preload()

        // If no placement is set or the placement is already ready, the method returns before
        // setting the listener or loading.
        if (placementId == null || UnityAds.isReady(placementId)) {
            return
        }

        // The listener is set before load so the ready callback reaches this worker.
        UnityAds.setListener(listener)
        UnityAds.load(placementId)
    }

    override fun destroy() {
        super.destroy()
        // Clearing the listener stops further callbacks into this worker after destroy.
        UnityAds.setListener(null)
    }

    override fun play() {
        super.play()
        // A null or empty placement fails at once through notifyFailedPlaying.
        if (placementId == null || placementId!!.isEmpty()) {
            LogUtil.debug("adfurikun", (getLogPrefix()
                    + " : play error:placement_id is null"))
            notifyFailedPlaying()
            return
        }
        val activity = getCurrentActivity()
        // With no current activity, nothing is shown and no failure is notified.
        if (activity != null) {
            // readyId must be set before show so the start and finish callbacks pass their
            // placement checks.
            readyId = placementId
            UnityAds.setListener(listener)
            UnityAds.show(activity, placementId)
        }
    }

    override fun isPrepared(): Boolean {

        // Ready only when a placement is set, Unity Ads reports it ready and isPlaying() is false.
        val isReady = placementId != null && placementId!!.isNotEmpty()
                && UnityAds.isReady(placementId) && !isPlaying()

        LogUtil.debug("adfurikun", (getLogPrefix()
                + ": try isPrepared: "
                + isReady))
        return isReady
    }

    override fun isEnable(): Boolean {
        // Passes this worker's key and the Unity Ads class name to the base isEnable check.
        return isEnable(adNetworkKey, "com.unity3d.ads.UnityAds")
    }

    override fun getAdNetworkKey(): String {
        return "6001"
    }

    override fun getAdNetworkName(): String {
        return "UnityAds"
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    companion object
}
