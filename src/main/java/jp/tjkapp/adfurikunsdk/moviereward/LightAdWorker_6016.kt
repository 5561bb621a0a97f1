/*
 * Adapts Facebook Audience Network native and native-banner ads to the LightAdWorker contract.
 * initWorker reads the options and creates one wrapper, chosen by banner_type and an SDK-version
 * check, and attaches lazily built listeners to it. preload then loads whatever wrapper exists on
 * the UI thread. The listeners report load success or failure, clicks, impressions and video
 * completion back through the base class's notify and setter methods. isPrepared and getAdView
 * branch on the same bannerType and fbLowerVersion pair fixed at init, so those two flags and the
 * wrapper fields must stay in step.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView

/**
 * Each initWorker call creates at most one of the three wrapper fields; the others stay null,
 * which is why most methods call all three with safe calls.
 */
class LightAdWorker_6016 : LightAdWorker() {

    private var placementId: String? = null
    private var fromRoot = false
    /**
     * Set from Util.isFBLowerVersion() only after the placement check passes, so it stays false
     * when init fails early.
     */
    private var fbLowerVersion = false

    private var mFBLowerNativeAd: FBLowerNativeAd? = null
    private var lowerNativeAdListener: FBLowerNativeAdListener? = null
    private var lowerMediaViewListener: FBLowerMediaViewListener? = null

    private var mFBHighNativeAd: FBHighNativeAd? = null
    private var highNativeAdListener: FBHighNativeAdListener? = null
    private var highMediaViewListener: FBHighMediaViewListener? = null

    private var mFBHighNativeBannerAd: FBHighNativeBannerAd? = null
    private var nativeBannerAdListener: FBHighNativeAdListener? = null

    private var mClickableViews: ArrayList<View>? = null
    /**
     * 1 selects the native-ad wrapper and 2 the native-banner wrapper, and only when the SDK is
     * not the lower version. Any other value creates no wrapper, yet isPrepared and getAdView
     * still treat it as the banner case.
     */
    private var bannerType = 1

    override fun getAdNetworkKey(): String {
        return "6016"
    }

    override fun getAdNetworkName(): String {
        return "Facebook Audience Networks"
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")

        // Options may be absent, leaving the defaults. toBoolean yields true only for "true" in
        // any case, and toInt throws on a non-numeric banner_type.
        getOptions()?.run {
            placementId = getString("placement_id")
            getString("from_root")?.let {
                fromRoot = it.toBoolean()
            }
            getString("banner_type")?.let {
                bannerType = it.toInt()
            }
        }

        val placementId = this.placementId
        // A blank id stays stored but no wrapper is built. For example, with placement_id "  ",
        // preload still runs its UI block, finds all three wrappers null and reports
        // PLAYER_ITEM_LOAD_FAILURE.
        if (placementId == null || placementId.isBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogPrefix()}: init is failed. placement_id is empty")
            return
        }

        fbLowerVersion = Util.isFBLowerVersion()
        // Example: banner_type "2" on a lower-version SDK matches neither branch, so nothing is
        // created and every later load fails.
        if (1 == bannerType) {
            if (fbLowerVersion) {
                mFBLowerNativeAd = FBLowerNativeAd().apply {
                    nativeAdListener = getLowerNativeAdListener()
                    mediaViewListener = getLowerMediaViewListener()
                }
            } else {
                mFBHighNativeAd = FBHighNativeAd().apply {
                    nativeAdListener = getHighNativeAdListener()
                    mediaViewListener = getHighMediaViewListener()
                }
            }
        } else if (2 == bannerType && !fbLowerVersion) {
            mFBHighNativeBannerAd = FBHighNativeBannerAd().apply {
                nativeAdListener = getNativeBannerAdListener()
            }
        }
    }

    override fun preload() {
        // Both lets are inline, so the return below leaves preload itself. The fallback failure at
        // the end runs only when the placement id is null or there is no current activity.
        placementId?.let { placementId ->
            getCurrentActivity()?.let { activity ->
                activity.runOnUiThread {
                    // Loading happens inside the posted block, so it runs after preload has
                    // already returned to its caller.
                    clearAds()
                    mFBLowerNativeAd?.load(activity, placementId)
                    mFBHighNativeAd?.load(activity, placementId)
                    mFBHighNativeBannerAd?.load(activity, placementId)

                    // Checked after the load calls, so a worker whose init built no wrapper
                    // reports failure instead of staying silent.
                    if (mFBLowerNativeAd == null && mFBHighNativeAd == null && mFBHighNativeBannerAd == null) {
                        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
                    }
                }
                return
            }
        }
        notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE))
    }

    override fun isEnable(): Boolean {
        return isEnable("6016", "com.facebook.ads.AdSettings")
    }

    override fun isPrepared(): Boolean {
        // Readiness comes only from the wrapper matching the init-time choice. A null wrapper
        // counts as not prepared rather than throwing.
        val prepared = if (1 == bannerType) {
            if (fbLowerVersion) {
                mFBLowerNativeAd?.isLoaded ?: false
            } else {
                mFBHighNativeAd?.isLoaded ?: false
            }
        } else {
            mFBHighNativeBannerAd?.isLoaded ?: false
        }

        LogUtil.debug("adfurikun", "${getLogPrefix()}: try isPrepared: $prepared")

        return prepared
    }

    override fun setup(width: Int, height: Int) {
        getCurrentActivity()?.let { activity ->
            activity.runOnUiThread {
                // Clickable views are passed only if registerClickableView ran first; otherwise
                // null is handed over. The banner wrapper receives just the activity.
                mFBLowerNativeAd?.setup(activity, width, height, mClickableViews)
                mFBHighNativeAd?.setup(activity, width, height, mClickableViews)
                mFBHighNativeBannerAd?.setup(activity)
            }
        }
    }

    /**
     * Picks the view by the same branch as isPrepared, so the two agree on which wrapper is
     * active.
     */
    override fun getAdView(): View? {
        return if (1 == bannerType) {
            if (fbLowerVersion) {
                mFBLowerNativeAd?.nativeAdView
            } else {
                mFBHighNativeAd?.nativeAdView
            }
        } else {
            mFBHighNativeBannerAd?.nativeBannerAdView
        }
    }

    /**
     * Ignores bannerType: for the banner case the high native wrapper is null, so this returns
     * null.
     */
    fun getMediaView(): MediaView? {
        return if (fbLowerVersion) {
            mFBLowerNativeAd?.mediaView
        } else {
            mFBHighNativeAd?.mediaView
        }
    }

    fun registerClickableView(views: ArrayList<View>) {
        // Keeps the caller's list reference, so later edits to that list are seen by the next
        // setup call.
        mClickableViews = views
    }

    override fun isProvideTestMode() = true

    fun changeMediaViewSize(width: Int, height: Int) {
        // Runs on the caller's thread, unlike changeAdSize, which posts its work to the UI thread.
        mFBLowerNativeAd?.changeMediaViewSize(width, height)
        mFBHighNativeAd?.changeMediaViewSize(width, height)
    }

    override fun changeAdSize(width: Int, height: Int) {
        getCurrentActivity()?.let { activity ->
            activity.runOnUiThread {
                mFBLowerNativeAd?.changeNativeAdViewSize(width, height)
                mFBHighNativeAd?.changeNativeAdViewSize(width, height)
                // The banner wrapper also needs the activity to resize, while the native wrappers
                // take only the dimensions.
                mFBHighNativeBannerAd?.changeNativeAdViewSize(activity, width, height)
            }
        }
    }

    override fun destroy() {
        // The base class is torn down before the wrappers are released.
        super.destroy()

        // Each wrapper is released and its listener references dropped, so the lazy getters would
        // build fresh listeners if init ran again.
        mFBLowerNativeAd?.release()
        mFBLowerNativeAd = null
        lowerNativeAdListener = null
        lowerMediaViewListener = null

        mFBHighNativeAd?.release()
        mFBHighNativeAd = null
        highNativeAdListener = null
        highMediaViewListener = null

        mFBHighNativeBannerAd?.release()
        nativeBannerAdListener = null
    }

    /**
     * Builds the listener once and returns the same instance afterwards, so repeated init calls do
     * not stack new listener objects.
     */
    private fun getLowerNativeAdListener(): FBLowerNativeAdListener? {
        if (lowerNativeAdListener == null) {
            lowerNativeAdListener = object : FBLowerNativeAdListener {
                override fun onAdLoaded(ad: Ad) {
                    mFBLowerNativeAd?.nativeAd?.let { nativeAd ->
                        if (isNativeAdType()) {
                            notifyLoadSuccess(AdfurikunNativeAdInfo(null, "6016", nativeAd.placementId, FanParts(this@LightAdWorker_6016, nativeAd, getNativeAdWidth(), getNativeAdHeight())))
                        } else {
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(null, "6016", nativeAd.placementId, FanParts(this@LightAdWorker_6016, nativeAd, getNativeAdWidth(), getNativeAdHeight())))
                        }
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeAd.placementId}")
                        return
                    }
                    // A loaded callback without a native ad only logs. Neither success nor failure
                    // is notified, so the caller sees no result for this load.
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onError(ad: Ad, e: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onError:${e?.errorMessage}")
                    // With a null error, the code and message are passed as null alongside the
                    // generic load-failure type.
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE), e?.errorCode, e?.errorMessage)
                }

                override fun onAdClicked(ad: Ad) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    // On the lower-version SDK, every impression starts the viewable checker; no
                    // video-start path exists here.
                    createViewableChecker()
                }
            }
        }
        return lowerNativeAdListener
    }

    private fun getLowerMediaViewListener(): FBLowerMediaViewListener? {
        if (lowerMediaViewListener == null) {
            lowerMediaViewListener = object : FBLowerMediaViewListener {
                override fun onPlay(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onPlay")
                }

                override fun onVolumeChange(view: MediaView, percentage: Float) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onVolumeChange")
                }

                override fun onPause(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onPause")
                }

                override fun onComplete(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onComplete")

                    // Only the first unhandled completion sets the finished and reward flags; once
                    // completion is handled, repeated calls change nothing.
                    if (!isCompletionHandled()) {
                        setMovieFinished(true)
                        setRewardReady(true)
                    }
                }

                override fun onEnterFullscreen(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onEnterFullscreen")
                }

                override fun onExitFullscreen(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onExitFullscreen")
                }

                override fun onFullscreenBackground(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onFullscreenBackground")
                }

                override fun onFullscreenForeground(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onFullscreenForeground")
                }
            }
        }
        return lowerMediaViewListener
    }

    /**
     * Same lazy single-instance pattern as the lower listener, but typed for the newer SDK
     * interface, which adds onMediaDownloaded.
     */
    private fun getHighNativeAdListener(): FBHighNativeAdListener? {
        if (highNativeAdListener == null) {
            highNativeAdListener = object : FBHighNativeAdListener {
                override fun onAdLoaded(ad: Ad) {
                    // Reads the ad from the wrapper rather than the callback argument, so a
                    // wrapper released by destroy leads to the empty-ad log.
                    mFBHighNativeAd?.nativeAd?.let { nativeAd ->
                        // ad type 17 is delivered as a rectangle ad
                        if (17 == getAdType()) {
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(null, "6016", nativeAd.placementId, FanParts(this@LightAdWorker_6016, nativeAd, getNativeAdWidth(), getNativeAdHeight())))
                        } else {
                            notifyLoadSuccess(AdfurikunNativeAdInfo(null, "6016", nativeAd.placementId, FanParts(this@LightAdWorker_6016, nativeAd, getNativeAdWidth(), getNativeAdHeight())))
                        }
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeAd.placementId}")
                        return
                    }
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onError(ad: Ad, e: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onError:${e?.errorMessage}")
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE), e?.errorCode, e?.errorMessage)
                }

                override fun onAdClicked(ad: Ad) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    // Video ads count the impression as playback start through notifyStart. Other
                    // ads go to the viewable checker, matching the lower-version path.
                    if (mFBHighNativeAd?.isVideoAd == true) {
                        notifyStart()
                    } else {
                        createViewableChecker()
                    }
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return highNativeAdListener
    }

    private fun getHighMediaViewListener(): FBHighMediaViewListener? {
        if (highMediaViewListener == null) {
            highMediaViewListener = object : FBHighMediaViewListener {
                override fun onPlay(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onPlay")
                }

                override fun onVolumeChange(view: MediaView, percentage: Float) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onVolumeChange")
                }

                override fun onPause(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onPause")
                }

                override fun onComplete(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onComplete")

                    // Same guard as the lower-version media listener, so reward state is set at
                    // most once per handled completion.
                    if (!isCompletionHandled()) {
                        setMovieFinished(true)
                        setRewardReady(true)
                    }
                }

                override fun onEnterFullscreen(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onEnterFullscreen")
                }

                override fun onExitFullscreen(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onExitFullscreen")
                }

                override fun onFullscreenBackground(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onFullscreenBackground")
                }

                override fun onFullscreenForeground(view: MediaView) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: MediaViewListener.onFullscreenForeground")
                }
            }
        }
        return highMediaViewListener
    }



    /**
     * The banner reuses the native listener interface but reads from the banner wrapper. It has no
     * media-view listener, so banner completion never sets the reward flags.
     */
    private fun getNativeBannerAdListener(): FBHighNativeAdListener? {
        if (nativeBannerAdListener == null) {
            nativeBannerAdListener = object : FBHighNativeAdListener {
                override fun onAdLoaded(ad: Ad) {
                    mFBHighNativeBannerAd?.nativeBannerAd?.let { nativeAd ->
                        // ad type 17 is delivered as a rectangle ad
                        if (17 == getAdType()) {
                            notifyLoadSuccess(AdfurikunRectangleAdInfo(null, "6016", nativeAd.placementId, FanParts(this@LightAdWorker_6016, nativeAd, getNativeAdWidth(), getNativeAdHeight())))
                        } else {
                            notifyLoadSuccess(AdfurikunNativeAdInfo(null, "6016", nativeAd.placementId, FanParts(this@LightAdWorker_6016, nativeAd, getNativeAdWidth(), getNativeAdHeight())))
                        }
                        LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded　placementId=${nativeAd.placementId}")
                        return
                    }
                    LogUtil.debug_e("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdLoaded received empty ad (null)")
                }

                override fun onError(ad: Ad, e: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onError:${e?.errorMessage}")
                    // Failure reporting matches the other two listeners, so callers cannot tell
                    // which wrapper failed except through the log prefix and the error details.
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_LOAD_FAILURE), e?.errorCode, e?.errorMessage)
                }

                override fun onAdClicked(ad: Ad) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onLoggingImpression")
                    // Banner impressions always use the viewable checker, since no video check is
                    // made for this wrapper.
                    createViewableChecker()
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogPrefix()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return nativeBannerAdListener
    }

    companion object
}
