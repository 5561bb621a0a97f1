/*
 * Adapts Facebook Audience Network native ads to the SDK's NativeAdWorker contract. initWorker
 * reads placement_id and banner_type from param, picks an older or newer wrapper through
 * Util.isFBLowerVersion(), and creates at most one ad object with its lazily built listeners.
 * preload, setup and changeAdSize then forward to the ad objects on the activity's UI thread, and
 * null-safe calls make the absent ones do nothing. Wrapper callbacks for load, impression, click,
 * error and video completion become the base class's onPrepareSuccess, onPrepareError and notify
 * calls, and destroy releases the ad and drops the cached listeners.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.MediaView
import java.util.ArrayList

open class NativeAdWorker_6016 : NativeAdWorker() {

    private var placementId: String? = null
    private var fromRoot     = false
    /**
     * Set only after a non-blank placement id is found; until then it stays false, so getters and
     * isPrepared consult the high fields.
     */
    private var isLowerVersion = false

    /**
     * Created only when bannerType is 1 and the lower wrapper is selected.
     */
    internal var lowerNativeAd: FBLowerNativeAd? = null
    private var mLowerNativeAdListener : FBLowerNativeAdListener?        = null
    private var mLowerMediaViewListener: FBLowerMediaViewListener? = null

    /**
     * Created only when bannerType is 1 and the lower wrapper is not selected.
     */
    internal var highNativeAd: FBHighNativeAd? = null
    private var mHighNativeAdListener : FBHighNativeAdListener? = null
    private var mHighMediaViewListener: FBHighMediaViewListener? = null

    /**
     * Created only when bannerType is 2 and the lower wrapper is not selected; with the lower
     * wrapper no banner object exists.
     */
    internal var highNativeBannerAd: FBHighNativeBannerAd? = null
    private var mHighNativeBannerAdListener : FBHighNativeAdListener?   = null

    /**
     * Held by reference from registerClickableViews and handed to the native ad setup calls; it
     * must be set before setup to take effect.
     */
    internal var clickableViews: ArrayList<View>? = null

    /**
     * Stays 1 when param has no banner_type. Value 1 selects the native ad objects, 2 selects the
     * native banner object, and other values create no ad object in initWorker.
     */
    private var bannerType = 1

    override fun getAdNetworkKey(): String {
        return "6016"

    }

    override fun getAdNetworkName(): String {
        return "Facebook Audience Networks"

    }

    override fun isEnable(): Boolean {
        return isEnable("6016", "com.facebook.ads.AdSettings")
    }

    fun getMediaView(): MediaView? {
        // Returns null for the native banner path, since only the two native ad wrappers expose a
        // media view.
        return if (isLowerVersion) lowerNativeAd?.mediaView else highNativeAd?.mediaView
    }

    override fun getNativeAdView(): View? {

        // Any bannerType other than 1 falls to the banner object, which is null unless bannerType
        // was 2 on the newer wrapper.
        return if (1 == bannerType) {
            if (isLowerVersion) lowerNativeAd?.nativeAdView else highNativeAd?.nativeAdView
        } else {
            highNativeBannerAd?.nativeBannerAdView
        }

    }

    /**
     * Built on first access and cached in mLowerNativeAdListener so initWorker registers one
     * instance; destroy clears the cache, so a later access builds a new one.
     */
    private val lowerNativeAdListener: FBLowerNativeAdListener
        get() {
            if (null == mLowerNativeAdListener) {
                mLowerNativeAdListener = object: FBLowerNativeAdListener {
                    override fun onLoggingImpression(ad: Ad?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onLoggingImpression")
                        // Video ads report playback start at impression time, while non-video ads
                        // hand viewability tracking to createViewableChecker instead.
                        if (lowerNativeAd?.nativeAd?.hasVideo() == true) {
                            notifyStart()
                        }
                        else {
                            createViewableChecker()
                        }

                    }

                    override fun onAdClicked(ad: Ad?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdClicked")
                        notifyClick()
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onError:${adError?.errorMessage}")
                        // Reports the failure with the network's message first, then signals
                        // preparation failure to the base class with a fixed
                        // PLAYER_ITEM_PLAY_FAILURE error regardless of the actual cause.
                        sendLoadFail(getAdNetworkKey(), errorMessage = adError?.errorMessage)
                        onPrepareError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), getAdNetworkKey())
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        // Reads the ad from the wrapper field rather than the callback argument,
                        // so a null wrapper or ad only logs an error and neither success nor
                        // failure is reported.
                        val nativeAd = lowerNativeAd?.nativeAd
                        if (null != nativeAd) {
                            // The lower path picks the info type with isMovieNativeAd(), unlike
                            // the high paths, which compare getAdType() with 17.
                            if (isMovieNativeAd()) {
                                onPrepareSuccess(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6016, "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                            } else {
                                onPrepareSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_6016, "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                            }
                            LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded　placementId=" + nativeAd.placementId)
                        } else {
                            LogUtil.debug_e("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                        }

                    }
                }
            }

            // Non-null here because the branch above assigns it whenever it was null.
            return mLowerNativeAdListener!!
        }

    private val lowerMediaViewListener: FBLowerMediaViewListener
        get() {
            if (null == mLowerMediaViewListener) {
                mLowerMediaViewListener = object: FBLowerMediaViewListener {
                    override fun onPlay(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onPlay")
                    }

                    override fun onComplete(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onComplete")
                        // Finish and watch-complete are reported only when isCompleted() returns
                        // false, and always in that order.
                        if (!isCompleted()) {
                            notifyMovieFinish(false)
                            notifyWatchComplete(true)
                        }
                    }

                    override fun onEnterFullscreen(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onEnterFullscreen")
                    }

                    override fun onFullscreenForeground(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onFullscreenForeground")
                    }

                    override fun onFullscreenBackground(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onFullscreenBackground")
                    }

                    override fun onExitFullscreen(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onExitFullscreen")
                    }

                    override fun onPause(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onPause")
                    }

                    override fun onVolumeChange(view: MediaView?, volume: Float) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onVolumeChange")
                    }
                }
            }

            return mLowerMediaViewListener!!
        }

    private val highNativeAdListener: FBHighNativeAdListener
        get() {
            if (null == mHighNativeAdListener) {
                mHighNativeAdListener = object: FBHighNativeAdListener {
                    override fun onLoggingImpression(ad: Ad?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onLoggingImpression")
                        // Same impression rule as the lower listener, but the video check uses the
                        // wrapper's isVideoAd instead of the underlying ad's hasVideo().
                        if (highNativeAd?.isVideoAd == true) {
                            notifyStart()
                        }
                        else {
                            createViewableChecker()
                        }
                    }

                    override fun onAdClicked(ad: Ad?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdClicked")
                        notifyClick()
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onError:${adError?.errorMessage}")
                        sendLoadFail(getAdNetworkKey(), errorMessage = adError?.errorMessage)
                        onPrepareError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), getAdNetworkKey())
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        val nativeAd = highNativeAd?.nativeAd
                        if (null != nativeAd) {
                            // When getAdType() returns 17 the ad is reported as rectangle info,
                            // and any other type as movie native info.
                            if (getAdType() == 17) {
                                onPrepareSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_6016, "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                            } else {
                                onPrepareSuccess(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6016, "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                            }
                            LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded　placementId=" + nativeAd.placementId)
                        } else {
                            LogUtil.debug_e("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                        }
                    }

                    override fun onMediaDownloaded(ad: Ad?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onMediaDownloaded")
                    }
                }
            }

            // Cached the same way as the lower listener and cleared in destroy.
            return mHighNativeAdListener!!
        }

    private val highMediaViewListener: FBHighMediaViewListener
        get() {
            if (null == mHighMediaViewListener) {
                mHighMediaViewListener = object: FBHighMediaViewListener {

                    override fun onVolumeChange(view: MediaView?, volume: Float) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onVolumeChange")
                    }

                    override fun onPause(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onPause")
                    }

                    override fun onExitFullscreen(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onExitFullscreen")
                    }

                    override fun onFullscreenBackground(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onFullscreenBackground")
                    }

                    override fun onFullscreenForeground(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onFullscreenForeground")
                    }

                    override fun onEnterFullscreen(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onEnterFullscreen")
                    }

                    override fun onComplete(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onComplete")
                        if (!isCompleted()) {
                            notifyMovieFinish(false)
                            notifyWatchComplete(true)
                        }
                    }

                    override fun onPlay(view: MediaView?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: MediaViewListener.onPlay")
                    }
                }
            }

            // Cached until destroy clears it; only onComplete reports anything beyond a log line.
            return mHighMediaViewListener!!
        }


    private val highNativeBannerAdListener: FBHighNativeAdListener
        get() {
            if (null == mHighNativeBannerAdListener) {
                mHighNativeBannerAdListener = object: FBHighNativeAdListener {
                    override fun onLoggingImpression(ad: Ad?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onLoggingImpression")
                        // Banner impressions never report a playback start; viewability tracking
                        // always starts here.
                        createViewableChecker()
                    }

                    override fun onAdClicked(ad: Ad?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdClicked")
                        notifyClick()
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onError:${adError?.errorMessage}")
                        sendLoadFail(getAdNetworkKey(), errorMessage = adError?.errorMessage)
                        onPrepareError(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), getAdNetworkKey())
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        // Reads the banner ad from the wrapper, so a missing wrapper or ad only
                        // logs and reports nothing to the base class.
                        val nativeAd = highNativeBannerAd?.nativeBannerAd
                        if (null != nativeAd) {
                            if (getAdType() == 17) {
                                onPrepareSuccess(AdfurikunRectangleAdInfo(this@NativeAdWorker_6016, "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                            } else {
                                onPrepareSuccess(AdfurikunMovieNativeAdInfo(this@NativeAdWorker_6016, "6016", nativeAd.placementId, FanParts(this@NativeAdWorker_6016, nativeAd)))
                            }
                            LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded　placementId=" + nativeAd.placementId)
                        } else {
                            LogUtil.debug_e("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                        }
                    }

                    override fun onMediaDownloaded(ad: Ad?) {
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onMediaDownloaded")
                    }
                }
            }

            return mHighNativeBannerAdListener!!
        }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogTag()}: init")

        // A missing param leaves placementId null, so initialization stops at the blank check
        // below.
        param?.apply {
            placementId = getString("placement_id")
            getString("from_root")?.apply {
                // String.toBoolean() yields true only for a case-insensitive "true", so any other
                // text sets fromRoot to false.
                fromRoot = this.toBoolean()
            }
            getString("banner_type")?.apply {
                // A banner_type that is not an integer string makes toInt() throw here.
                bannerType = this.toInt()
            }
        }

        // Returning here leaves every ad field null, so preload, setup and isPrepared later see no
        // ad object and isPrepared reports false.
        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. placement_id is empty")
            return
        }

        // Decided once per init; every later branch that picks between lower and high fields
        // relies on this value.
        isLowerVersion = Util.isFBLowerVersion()
        // Test Mode
        if (AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode) {
            val deviceId = TestModeInfo.getTestDeviceKey()
            // Without a test device key no AdSettings test mode is applied, even when test mode is
            // requested.
            if (null != deviceId) {
                LogUtil.debug("adfurikun", "${getLogTag()} Test Mode:[true] DeviceId:[$deviceId]")
                AdSettings.setTestMode(true)
                AdSettings.addTestDevice(deviceId)
                // Test ad types are set only for banner types 1 and 2; other values keep the
                // library's default test ad type.
                when(bannerType) {
                    1 -> {
                        AdSettings.setTestAdType(AdSettings.TestAdType.VIDEO_HD_16_9_15S_APP_INSTALL)
                    }
                    2 -> {
                        AdSettings.setTestAdType(AdSettings.TestAdType.IMG_16_9_APP_INSTALL)
                    }
                }
            }
        }

        if (1 == bannerType) {
            if (isLowerVersion) {
                lowerNativeAd = FBLowerNativeAd()
                lowerNativeAd?.setNativeAdListener(lowerNativeAdListener)
                lowerNativeAd?.setMediaViewListener(lowerMediaViewListener)
            } else {
                highNativeAd = FBHighNativeAd()
                highNativeAd?.setNativeAdListener(highNativeAdListener)
                highNativeAd?.setMediaViewListener(highMediaViewListener)
            }
        } else if (2 == bannerType) {
            // With the lower wrapper and bannerType 2, no ad object is created, so the worker
            // never becomes prepared.
            if (isLowerVersion) {
                // 前バージョンでのNative Banner非対応
            } else {
                highNativeBannerAd = FBHighNativeBannerAd()
                highNativeBannerAd?.setNativeAdListener(highNativeBannerAdListener)
            }
        }
    }

    override fun preload() {
        // Each load call is null-safe, so only the single object initWorker created actually
        // loads; a null placementId or activity skips loading entirely.
        placementId?.let { id ->
            activity?.let { ac ->
                ac.runOnUiThread {
                    lowerNativeAd?.load(ac, id)
                    highNativeAd?.load(ac, id)
                    highNativeBannerAd?.load(ac, id)
                }
            }
        }
    }

    /**
     * Touches only the two native ad wrappers and runs on the caller's thread, unlike
     * changeAdSize, which posts to the UI thread.
     */
    fun changeMediaViewSize(width: Int, height: Int) {
        lowerNativeAd?.changeMediaViewSize(width, height)
        highNativeAd?.changeMediaViewSize(width, height)
    }

    /**
     * The banner wrapper needs the activity to resize, while the native ad wrappers take only the
     * dimensions.
     */
    override fun changeAdSize(width: Int, height: Int) {
        activity?.let { ac ->
            ac.runOnUiThread {
                lowerNativeAd?.changeNativeAdViewSize(width, height)
                highNativeAd?.changeNativeAdViewSize(width, height)
                highNativeBannerAd?.changeNativeAdViewSize(ac, width, height)
            }
        }
    }

    override fun isPrepared(): Boolean {
        // Follows the same choice as getNativeAdView: bannerType 1 checks the lower or high native
        // ad, and any other value checks the banner object; for example bannerType 3 creates no
        // object, so this yields false.
        val prepared = if (1 == bannerType) {
            if (isLowerVersion) {
                lowerNativeAd?.isLoaded == true
            } else {
                highNativeAd?.isLoaded == true
            }
        } else {
            highNativeBannerAd?.isLoaded == true
        }
        LogUtil.debug("adfurikun", "${getLogTag()}: try isPrepared: $prepared")

        return prepared

    }

    /**
     * The list is stored, not copied, so later changes to it are seen by the next setup call.
     */
    fun registerClickableViews(views: ArrayList<View>) {
        clickableViews = views
    }

    /**
     * Native ad wrappers get size and clickable views, while the banner wrapper receives only the
     * activity.
     */
    override fun setup(width: Int, height: Int) {
        activity?.let { ac ->
            ac.runOnUiThread {
                lowerNativeAd?.setup(ac, width, height, clickableViews)
                highNativeAd?.setup(ac, width, height, clickableViews)
                highNativeBannerAd?.setup(ac)
            }
        }

    }

    /**
     * The base class is torn down first, then each wrapper is released and all listener caches are
     * cleared so nothing holds the ad objects after destruction.
     */
    override fun destroy() {
        super.destroy()
        lowerNativeAd?.release()
        lowerNativeAd             = null
        mLowerNativeAdListener     = null
        mLowerMediaViewListener    = null

        highNativeAd?.release()
        highNativeAd              = null
        mHighNativeAdListener      = null
        mHighMediaViewListener     = null

        highNativeBannerAd?.release()
        highNativeBannerAd        = null
        mHighNativeBannerAdListener= null

        clickableViews             = null
    }

    companion object

}
