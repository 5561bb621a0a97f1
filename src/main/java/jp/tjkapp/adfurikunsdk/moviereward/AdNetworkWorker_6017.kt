/*
 * Wraps Pangle rewarded and full-screen video ads in the AdNetworkWorker contract, with
 * isInterstitialType choosing between them. initWorker reads appid and ad_slot_id, builds a
 * TTAdConfig from the consent, age and test settings, starts TTAdSdk and creates ttAdNative.
 * preload sends an AdSlot sized to the display. The load listener stores the loaded ad, and that
 * stored ad is all isPrepared checks. play attaches an interaction listener, shows the ad and
 * nulls the field, so each loaded ad is shown at most once. All four listeners are created on
 * first use and then reused for every later load and play.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.res.Configuration

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

/**
 * Pangle AdNetworkWorker
 *
 */
class AdNetworkWorker_6017 : AdNetworkWorker() {
    /**
     * Read in initWorker; preload returns at once while it is null or blank.
     */
    private var adSlotId: String? = null
    /**
     * Assigned only at the end of a successful initWorker, so any early return there leaves it
     * null and preload can never load.
     */
    private var ttAdNative: TTAdNative? = null
    /**
     * Set by the reward load listener and cleared by play; a non-null value is the whole of
     * isPrepared for the reward type.
     */
    private var mReward: TTRewardVideoAd? = null
    /**
     * Each of these listener fields is filled once by its getter and shared by every later
     * request.
     */
    private var rewardVideoAdListener: TTAdNative.RewardVideoAdListener? = null
    private var rewardAdInteractionListener: TTRewardVideoAd.RewardAdInteractionListener? = null
    private var mInterstitial: TTFullScreenVideoAd? = null
    private var fullScreenAdListener: TTAdNative.FullScreenVideoAdListener? = null
    private var fullScreenAdInteractionListener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? = null

    override fun getAdNetworkKey(): String {
        return "6017"
    }

    override fun getAdNetworkName(): String {
        return "Pangle"
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        val activity = getCurrentActivity() ?: return
        val appId = getOptions()?.getString("appid")
        // Only a missing appid stops init here; the slot id below is also rejected when it is
        // blank.
        if (appId == null) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. app_id is empty")
            return
        }
        adSlotId = getOptions()?.getString("ad_slot_id")
        if (adSlotId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. ad_slot_id is empty")
            return
        }
        val builder = TTAdConfig.Builder()
        builder.appId(appId)
        builder.appName("Adfullykun")
        builder.useTextureView(true) // Use TextureView to play video
        builder.allowShowPageWhenScreenLock(true) // Show Ad when screen is locked
        builder.supportMultiProcess(true) // Support multi process

        AdfurikunMovieOptions.commonUserAge.let {
            // COPPA is set only for a known age: 15 gives 1, 25 gives 0, and an age of 0 or less
            // leaves it unset.
            if (it > 0) builder.coppa(if (it <= 19) 1 else 0)
        }
        // 1 is passed when hasUserConsent is true, 0 when it is false.
        builder.setGDPR(if (AdfurikunMovieOptions.hasUserConsent) 1 else 0)
        // Debug logging is on when either the SDK-wide flag or this worker's test flag is set.
        builder.debug(if (AdfurikunSdk.isAdNetworkTestMode) true else mIsTestMode)
        TTAdSdk.init(activity, builder.build())
        // The ad manager is read only after TTAdSdk.init has run with this config.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity)
    }

    override fun isEnable(): Boolean {
        return super.isEnable(getAdNetworkKey(), "com.bytedance.sdk.openadsdk.TTAdSdk")
    }

    override fun isPrepared(): Boolean {
        // No validity or expiry check is made: a stored ad counts as prepared until play clears
        // it.
        val prepared = if (isInterstitialType()) mInterstitial != null else mReward != null
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: " + prepared)
        return prepared
    }

    override fun play() {
        super.play()
        // With no activity, nothing is shown and the stored ad is kept for a later play.
        val activity = getCurrentActivity() ?: return
        if (isInterstitialType()) {
            mInterstitial?.setFullScreenVideoAdInteractionListener(getFullScreenAdInteractionListener())
            mInterstitial?.showFullScreenVideoAd(activity)
            // Cleared right after showing, so isPrepared returns false until the next load
            // succeeds.
            mInterstitial = null
        } else {
            mReward?.setRewardAdInteractionListener(getRewardAdInteractionListener())
            mReward?.showRewardVideoAd(activity)
            mReward = null
        }
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun preload() {
        if (adSlotId.isNullOrBlank()) return

        val adNative = ttAdNative ?: return

        val orientation = getScreenOrientation()
        val windowSize = Util.getDisplaySize(getCurrentActivity())
        // If either dimension is not positive, a fixed size is used instead: 1080x1920 for
        // portrait (orientation 1) and 1920x1080 otherwise.
        var w = windowSize.x
        var h = windowSize.y
        if (w <= 0 || h <= 0) {
            // 1: portrait
            if (orientation == 1) {
                w = 1080
                h = 1920
            } else {
                w = 1920
                h = 1080
            }
        }

        val adSlot = AdSlot.Builder()
            .setCodeId(adSlotId)
            .setImageAcceptedSize(w, h)
            .setSupportDeepLink(true)
            .setOrientation(getScreenOrientation())
            .build()
        if (isInterstitialType()) {
            // No loading flag is set here, so calling preload again while a load is running starts
            // another request.
            getFullScreenVideoAdListener()?.let { adNative.loadFullScreenVideoAd(adSlot, it) }
        } else {
            getRewardVideoAdListener()?.let { adNative.loadRewardVideoAd(adSlot, it) }
        }
    }

    // Returns 1 for portrait, 2 otherwise
    private fun getScreenOrientation(): Int {
        // Any value other than portrait, including a missing activity, falls through to 2.
        val orientation = getCurrentActivity()?.resources?.configuration?.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 1
        }
        return 2
    }

    private fun getRewardVideoAdListener(): TTAdNative.RewardVideoAdListener? {
        if (rewardVideoAdListener == null) {
            rewardVideoAdListener = object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onError errorCode=$code, errorMessage=$message")
                    // A load error is both recorded and reported through notifyLoadFail.
                    recordLoadError(getAdNetworkKey(), code, message)
                    notifyLoadFail()
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onRewardVideoAdLoad")
                    // A null ad gives no notice at all, neither success nor failure.
                    ad?.let {
                        mReward = it
                        notifyLoadSuccess()
                    }
                }

                override fun onRewardVideoCached() { LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardVideoAdListener.onRewardVideoCached") }
            }
        }
        return rewardVideoAdListener
    }

    private fun getRewardAdInteractionListener(): TTRewardVideoAd.RewardAdInteractionListener? {
        if (rewardAdInteractionListener == null) {
            rewardAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdShow")
                    notifyStart()
                }

                override fun onAdVideoBarClick() { LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdVideoBarClick") }
                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onAdClose")
                    notifyClose()
                    finishPlaying()
                }
                override fun onVideoComplete() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onVideoComplete")
                    notifyFinish()
                }
                override fun onVideoError() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onVideoError")
                    // This callback carries no details, so the play error is reported with code 0
                    // and an empty message.
                    handlePlayError(0, "")
                }
                override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?) { LogUtil.debug("adfurikun", "${getLogPrefix()}: RewardAdInteractionListener.onRewardVerify") }
            }
        }
        return rewardAdInteractionListener
    }

    private fun getFullScreenVideoAdListener(): TTAdNative.FullScreenVideoAdListener? {
        if (fullScreenAdListener == null) {
            fullScreenAdListener = object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onError errorCode=$code, errorMessage=$message")
                    recordLoadError(getAdNetworkKey(), code, message)
                    notifyLoadFail()
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onFullScreenVideoAdLoad")
                    ad?.let {
                        // A second successful load overwrites the stored ad without any destroy
                        // call.
                        mInterstitial = it
                        notifyLoadSuccess()
                    }
                }

                override fun onFullScreenVideoCached() { LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdListener.onFullScreenVideoCached") }
            }
        }
        return fullScreenAdListener
    }

    private fun getFullScreenAdInteractionListener(): TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? {
        if (fullScreenAdInteractionListener == null) {
            fullScreenAdInteractionListener = object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdShow")
                    notifyStart()
                }

                override fun onAdVideoBarClick() { LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdVideoBarClick") }
                override fun onAdClose() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onAdClose")
                    notifyClose()
                    finishPlaying()
                }
                override fun onVideoComplete() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onVideoComplete")
                    notifyFinish()
                }
                override fun onSkippedVideo() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: FullScreenVideoAdInteractionListener.onSkippedVideo")
                    // A skipped video is reported through notifyFailedPlaying rather than
                    // notifyFinish.
                    notifyFailedPlaying()
                }
            }
        }
        return fullScreenAdInteractionListener
    }

    companion object
}
