/*
 * Connects the Five SDK to the AdNetworkWorker lifecycle. initWorker sets up the SDK once per
 * process from the app_id and slot_id options. preload creates and loads an interstitial or
 * reward-video object for the current activity, and play shows it and applies the sound option.
 * One lazily built FiveAdListener is shared by both ad objects and turns SDK callbacks into the
 * base class's notify calls. initWorker must run first, because preload does nothing until FiveAd
 * is initialized and slotId is non-blank.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdInterstitial
import com.five_corp.ad.FiveAdListener
import com.five_corp.ad.FiveAdState
import com.five_corp.ad.FiveAdVideoReward
import java.util.EnumSet

/**
 * Adapter for the Five network; which ad object is used, interstitial or reward video, follows
 * isInterstitialType() on every call.
 */
class AdNetworkWorker_6008 : AdNetworkWorker() {

    /**
     * Set from the slot_id option in initWorker. preload refuses to load while it is null or
     * blank, and it keeps its earlier value when app_id is missing.
     */
    private var slotId: String? = null
    /**
     * Each ad object is created by preload for the activity current at that moment and holds
     * mListener. isPrepared, play and applyMuteStatus use only the one that matches
     * isInterstitialType().
     */
    private var interstitial: FiveAdInterstitial? = null
    private var rewardVideo: FiveAdVideoReward? = null
    /**
     * Backing field for mListener; it stays null until the first read.
     */
    private var listener: FiveAdListener? = null

    private val mListener: FiveAdListener
        get() {
            // The listener is built on first access and then reused, so every
            // setListener(mListener) call in preload attaches the same instance to either ad
            // object.
            if (listener == null) {
                listener = object : FiveAdListener {

                    override fun onFiveAdClick(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClick")
                    }

                    override fun onFiveAdClose(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdClose")
                        // In load mode 1 the next ad is requested as soon as the current one
                        // closes, before notifyClose() and finishPlaying() run.
                        q()?.let {
                            if (it.mLoadMode == 1) {
                                preload()
                            }
                        }
                        notifyClose()
                        finishPlaying()
                    }

                    override fun onFiveAdError(fiveAdInterface: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}:FiveAdListener.onFiveAdError slotId:${fiveAdInterface.slotId}, errorCode:${errorCode.name}")
                        // Every error is reported once here.
                        sendLoadFail(adNetworkKey, 0, errorCode.name)
                        when (errorCode) {
                            // A player error counts as a playback failure rather than a load
                            // failure, so notifyLoadFail() is not called for it.
                            FiveAdListener.ErrorCode.PLAYER_ERROR -> notifyFailedPlaying()
                            else -> {
                                notifyLoadFail()
                            }
                        }
                    }

                    override fun onFiveAdImpressionImage(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdReplay")
                    }

                    override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdLoad slotId:${fiveAdInterface.slotId}")
                        notifyLoadSuccess()
                    }

                    override fun onFiveAdPause(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdPause")
                    }

                    override fun onFiveAdRecover(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdRecover")
                    }

                    override fun onFiveAdReplay(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdReplay")
                        // A replay marks playback as completed, and unlike start and view-through
                        // this call is not guarded by isPlayCanceled().
                        setPlayCompleted(true)
                    }

                    override fun onFiveAdResume(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdResume")
                    }

                    override fun onFiveAdStall(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStall")
                    }

                    override fun onFiveAdStart(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdStart: slotId:${fiveAdInterface.slotId}")
                        // The isPlayCanceled() check keeps notifyStart() from running again when start
                        // is signalled more than once.
                        if (!isPlayCanceled()) {
                            notifyStart()
                        }
                    }

                    override fun onFiveAdViewThrough(fiveAdInterface: FiveAdInterface) {
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: FiveAdListener.onFiveAdViewThrough")
                        // The completion path notifyFinish() is guarded by the same isPlayCanceled()
                        // check as start.
                        if (!isPlayCanceled()) {
                            notifyFinish()
                        }
                    }
                }
            }
            return listener as FiveAdListener
        }

    override fun getAdNetworkKey() = "6008"

    override fun getAdNetworkName() = "Five"

    /**
     * The availability check is delegated to the base class, using this network's key and the SDK
     * class name from the companion object.
     */
    override fun isEnable() = super.isEnable(adNetworkKey, FIVE_AD_NETWORK_CHECK_CLASS)

    override fun isPrepared(): Boolean {
            // Prepared only when the object for the current format exists, has reached LOADED, and
            // isPlaying() is false.
            val prepared = when (isInterstitialType()) {
                true -> interstitial != null && interstitial!!.state == FiveAdState.LOADED && !isPlaying()
                else -> rewardVideo != null && rewardVideo!!.state == FiveAdState.LOADED && !isPlaying()
            }
            LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $prepared")
            return prepared
        }

    /**
     * Returns true when activity is null or is the current one. For a different activity, it
     * detaches mListener from both ad objects, drops them, calls a(activity) and returns false, so
     * the next preload has to build new objects.
     */
    override fun isNecessaryReload(activity: Activity?): Boolean {
        var reload = true
        if (activity != null && activity != getCurrentActivity()) {
            reload = false
            // The listener is cleared before the references are dropped, so the discarded objects
            // no longer hold mListener.
            interstitial?.setListener(null)
            rewardVideo?.setListener(null)
            interstitial = null
            rewardVideo = null
            a(activity)
        }
        return reload
    }

    /**
     * Test mode is supported here; mIsTestMode feeds config.isTest in initWorker.
     */
    override fun isProvideTestMode(): Boolean {
            return true
        }

    /**
     * Nothing happens without a current activity. With app_id present and a non-blank slot_id,
     * FiveAd is initialized only if no earlier call has done so, so the first config in the
     * process is the one kept. d() runs with package_name whenever an activity is present, even
     * when app_id or slot_id was missing.
     */
    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: five init")
        getCurrentActivity()?.let { activity ->
            getOptions()?.getString("app_id")?.let {
                slotId = getOptions()?.getString("slot_id")
                if (!slotId.isNullOrBlank()) {
                    if (!FiveAd.isInitialized()) {
                        val config = FiveAdConfig(it)
                        config.formats = EnumSet.of(
                            FiveAdFormat.VIDEO_REWARD,
                            FiveAdFormat.W320_H180,
                            FiveAdFormat.CUSTOM_LAYOUT
                        )
                        // The SDK-wide test flag forces test ads on; otherwise this worker's own
                        // mIsTestMode decides. For example, global test mode false and mIsTestMode
                        // true gives isTest true.
                        config.isTest = when (AdfurikunSdk.isAdNetworkTestMode()) {
                            true -> true
                            else -> mIsTestMode
                        }
                        FiveAd.initialize(activity, config)
                    }
                } else {
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. slot_id is empty")
                }
            } ?: LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. app_id is empty")
            d(getOptions()?.getString("package_name"))
        }
    }

    /**
     * A new ad object is made only when none exists, or when the existing one is not LOADED and
     * isPlaying() is false. The replacement starts loading asynchronously, and its result comes
     * back through onFiveAdLoad or onFiveAdError.
     */
    override fun preload() {
        getCurrentActivity()?.let { activity ->
            if (FiveAd.isInitialized() && !slotId.isNullOrBlank()) {
                if (isInterstitialType()) {
                    interstitial?.let {
                        // An ad that is already loaded, or any ad while isPlaying() is true, is kept
                        // instead of being replaced by a fresh request.
                        if (it.state == FiveAdState.LOADED || isPlaying()) {
                            return
                        }
                    }
                    interstitial = FiveAdInterstitial(activity, slotId).apply {
                        setListener(mListener)
                        loadAdAsync()
                    }
                } else {
                    rewardVideo?.let {
                        if (it.state == FiveAdState.LOADED || isPlaying()) {
                            return
                        }
                    }
                    rewardVideo = FiveAdVideoReward(activity, slotId).apply {
                        setListener(mListener)
                        loadAdAsync()
                    }
                }
            }
        }
    }

    /**
     * Sound is applied after show() is called, and setPlayStarted(true) runs whether or not an ad
     * object existed for the current format.
     */
    override fun play() {
        super.play()
        when (isInterstitialType()) {
            true -> interstitial?.show()
            else -> rewardVideo?.show()
        }
        applyMuteStatus()
        setPlayStarted(true)
    }

    /**
     * Applies the sound option to the ad object of the current format, and only while a current
     * activity exists.
     */
    private fun applyMuteStatus() {
        getCurrentActivity()?.let {
            when (isInterstitialType()) {
                true -> interstitial?.let {
                    setMuteStatus(it)
                }
                else -> rewardVideo?.let {
                    setMuteStatus(it)
                }
            }
        }
    }

    /**
     * ENABLE and DISABLE turn sound on or off; any other status leaves the ad's sound setting
     * untouched.
     */
    fun setMuteStatus(item: FiveAdInterface) {
        when (AdfurikunMovieOptions.getSoundStatus()) {
            AdfurikunSdk.Sound.ENABLE -> item.enableSound(true)
            AdfurikunSdk.Sound.DISABLE -> item.enableSound(false)
            else -> {
            }
        }
    }

    companion object {

        /**
         * Class name handed to the base isEnable check for this network.
         */
        private const val FIVE_AD_NETWORK_CHECK_CLASS = "com.five_corp.ad.FiveAd"
    }
}
