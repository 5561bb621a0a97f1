/*
 * Wraps Facebook Audience Network rewarded video and interstitial ads in the AdNetworkWorker
 * contract, with isRewardVideoType choosing which of the two ad fields each method works on.
 * initWorker must run first: it reads placement_id and sets AdSettings, and preload returns at
 * once while that id is blank. Each preload builds a fresh ad object with its own listener, and
 * the listener that reports onAdLoaded destroys the stored ad and takes its place. isPrepared and
 * play then use that stored ad. The listener callbacks clear the loading flag and drive the
 * play-state calls such as notifyStart, notifyFinish and finishPlaying.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.S2SRewardedVideoAdListener

/**
 * Facebook Audience Networks AdNetworkWorker
 *
 */
open class AdNetworkWorker_6016 : AdNetworkWorker() {
    /**
     * Only the listener's onAdLoaded writes a non-null value here, and only destroy clears it.
     */
    private var mRewardAd: RewardedVideoAd? = null
    private var mInterAd: InterstitialAd? = null
    /**
     * Filled by initWorker; while it is null or blank, preload does nothing.
     */
    private var placementId: String? = null
    /**
     * Set once in initWorker. When true, isPrepared tests isPlaying() where it would otherwise
     * test the ad's isAdInvalidated.
     */
    private var fbLowerVersion = false

    override fun getAdNetworkKey(): String {
        return "6016"
    }

    override fun getAdNetworkName(): String {
        return "Facebook Audience Networks"
    }

    override fun initWorker() {
        // Without a current activity, init ends before reading options, so placementId stays null
        // and no ad is ever loaded.
        getCurrentActivity() ?: return
        placementId = getOptions()?.getString("placement_id")
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. placement_id is empty")
            return
        }

        AdSettings.setVideoAutoplay(true)
        AdSettings.setVideoAutoplayOnMobile(true)
        if (AdfurikunSdk.isAdNetworkTestMode || mIsTestMode) {
            // Test mode only takes effect when TestModeInfo has a device key; with no key, no test
            // setting is applied even if a test flag is on.
            TestModeInfo.getTestDeviceKey()?.let {
                AdSettings.setTestMode(true)
                AdSettings.addTestDevice(it)
                LogUtil.debug("adfurikun", "${getLogPrefix()} Test Mode:[true] DeviceId:[${it}]")
                AdSettings.setTestAdType(AdSettings.TestAdType.VIDEO_HD_16_9_46S_APP_INSTALL)
            }
        }
        fbLowerVersion = Util.isFBLowerVersion()
    }

    override fun isEnable(): Boolean {
        return super.isEnable(getAdNetworkKey(), "com.facebook.ads.AdSettings")
    }

    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun isPrepared(): Boolean {
        var prepared = false
        if (isRewardVideoType()) {
            mRewardAd?.let {
                // A null stored ad leaves prepared false. Example: with fbLowerVersion true, a
                // loaded ad that is playing gives true && false = false.
                prepared = it.isAdLoaded && if (fbLowerVersion) { !isPlaying() } else { !it.isAdInvalidated }
            }
        } else {
            mInterAd?.let {
                prepared = it.isAdLoaded && if (fbLowerVersion) { !isPlaying() } else { !it.isAdInvalidated }
            }
        }
        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: " + prepared)
        return prepared
    }

    override fun play() {
        super.play()
        if (isRewardVideoType()) {
            // With no stored ad, show is skipped, but setPlayStarted(true) below still runs.
            mRewardAd?.show()
        } else {
            mInterAd?.show()
        }
        setPlayStarted(true)
    }

    /**
     * Each call builds a new ad object with its own listener, loaded only while the stored ad is
     * not prepared. The instance that reports onAdLoaded replaces the stored ad, which is destroyed.
     */
    override fun preload() {
        if (placementId.isNullOrBlank()) return

        if (isRewardVideoType()) {
            // The ad object is created before the prepared and loading checks, so a call made
            // while an ad is prepared or loading builds an ad that is never loaded. It is null
            // when there is no current activity.
            createRewardedVideoAd(placementId!!)?.let {
                // setLoading(true) comes before loadAd, so a second preload during the load sees
                // isLoading() and starts no second request.
                if (!isPrepared() && !isLoading()) {
                    setLoading(true)
                    it.loadAd()
                }
            }
        } else {
            createInterstitialAd(placementId!!)?.let {
                if (!isPrepared() && !isLoading()) {
                    setLoading(true)
                    it.loadAd()
                }
            }
        }
    }

    private fun createRewardedVideoAd(placementId: String): RewardedVideoAd? {
        return getCurrentActivity()?.let {
            // Built with the application context, not the activity that is current at this moment.
            val rewardedAd = RewardedVideoAd(it.applicationContext, placementId)
            rewardedAd.setAdListener(object : S2SRewardedVideoAdListener {
                // An error during play fails the play; any other is recorded as a load error, as
                // the interstitial listener does.
                override fun onError(ad: Ad?, error: AdError?) {
                    setLoading(false)
                    if (isPlaying()) {
                        val code = error?.errorCode ?: 0
                        val message = error?.errorMessage ?: ""
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onError errorCode=$code, errorMessage=$message")
                        handlePlayError(code, message)
                        finishPlaying()
                    } else {
                        recordLoadError(getAdNetworkKey(), error?.errorCode ?: 0, error?.errorMessage ?: "")
                    }
                }

                override fun onAdLoaded(ad: Ad?) {
                    setLoading(false)
                    // A null ad clears the loading flag but gives no success or failure notice.
                    ad?.run {
                        // Inside run, this.placementId is the loaded ad's own id, while the bare
                        // placementId is this method's parameter, because the parameter shadows
                        // the field. On a match, the old ad is destroyed before it is replaced.
                        if (this.placementId == placementId) {
                            mRewardAd?.destroy()
                            mRewardAd = this as RewardedVideoAd
                            notifyLoadSuccess()
                        } else {
                            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded placementId unmatched")
                            notifyLoadFail()
                        }
                    }
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded placementId=$placementId")
                }

                override fun onAdClicked(ad: Ad?) { LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdClicked placementId=$placementId") }
                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onLoggingImpression")
                    // The impression counts as a start only while the play has not been canceled.
                    if (!isPlayCanceled()) notifyStart()
                }
                override fun onRewardedVideoClosed() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onRewardedVideoClosed")
                    notifyClose()
                    finishPlaying()
                }
                override fun onRewardedVideoCompleted() {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onRewardedVideoCompleted")
                    // Completion is recorded only for a play that was not canceled.
                    if (!isPlayCanceled()) {
                        notifyFinish()
                        setPlayCompleted(true)
                    }
                }
                override fun onRewardServerSuccess() { LogUtil.debug("adfurikun", "${getLogPrefix()}: [Server to Server] Listener.onRewardServerSuccess placementId=$placementId") }
                override fun onRewardServerFailed() { LogUtil.debug("adfurikun", "${getLogPrefix()}: [Server to Server] Listener.onRewardServerFailed placementId=$placementId") }
            })
            rewardedAd
        }
    }

    private fun createInterstitialAd(placementId: String): InterstitialAd? {
        return getCurrentActivity()?.let {
            // Same construction as the rewarded ad, with the interstitial listener below.
            val interstitialAd = InterstitialAd(it.applicationContext, placementId)
            interstitialAd.setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) { LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onInterstitialDisplayed") }

                override fun onInterstitialDismissed(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onInterstitialDismissed")
                    // Dismissal reports finish and then close, with no check for a canceled play.
                    notifyFinish()
                    notifyClose()
                    finishPlaying()
                }

                override fun onError(ad: Ad?, error: AdError?) {
                    val code = error?.errorCode ?: 0
                    val message = error?.errorMessage ?: ""
                    LogUtil.debug("adfurikun", "${getLogPrefix()} : Listener.onError $code $message")
                    // The loading flag is cleared before the split, so an error during a load
                    // always leaves the worker free to preload again.
                    setLoading(false)
                    if (isPlaying()) {
                        handlePlayError(code, message)
                        finishPlaying()
                    } else {
                        recordLoadError(getAdNetworkKey(), code, message)
                    }
                }

                override fun onAdLoaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded")
                    setLoading(false)
                    ad?.run {
                        // Same shadowing as in the rewarded listener: the ad's own id is compared
                        // with the parameter.
                        if (this.placementId == placementId) {
                            mInterAd?.destroy()
                            mInterAd = this as InterstitialAd
                            notifyLoadSuccess()
                        } else {
                            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded placementId unmatched")
                            notifyLoadFail()
                        }
                    }
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdLoaded placementId=$placementId")
                }

                override fun onAdClicked(ad: Ad?) { LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onAdClicked placementId=$placementId") }
                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: Listener.onLoggingImpression")
                    // This listener has no completion callback, so the impression both starts the
                    // play and marks it completed.
                    if (!isPlayCanceled()) {
                        notifyStart()
                        setPlayCompleted(true)
                    }
                }
            })
            interstitialAd
        }
    }

    override fun destroy() {
        // Both ads are destroyed and their fields nulled, so isPrepared returns false until a
        // later load succeeds.
        mRewardAd?.destroy()
        mInterAd?.destroy()
        mRewardAd = null
        mInterAd = null
    }

    companion object
}
