/*
 * Wraps a Facebook Audience Network banner as a banner worker, and chooses between the
 * FBLowerBannerAd and FBHighBannerAd wrappers by Util.isFBLowerVersion. initWorker reads the
 * options, applies test settings, and creates only the chosen wrapper with its listener. preload
 * loads through that wrapper on the UI thread. On load, showAdDelayed briefly adds the ad view to
 * the activity content, then after 500 ms removes it, registers the close event and sets
 * adPrepared, which isPrepared requires. play only makes the view visible.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.view.View
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings

open class BannerWorker_6016 : BannerWorker() {
    companion object {
    }

    // プレースメントID
    private var placementId: String? = null

    // バナータイプ
    private var bannerType = 3

    // 親から呼び出し
    private var fromRoot = false

    // 低いバージョン
    private var lowerVersion = false

    private var lowerBannerAd: FBLowerBannerAd? = null
    private var adListener: AdListener? = null

    private var highBannerAd: FBHighBannerAd? = null
    private var highNativeAdListener: FBHighNativeAdListener? = null

    /**
     * Set only by the delayed task in showAdDelayed; isPrepared needs both this flag and the
     * chosen wrapper.
     */
    private var adPrepared = false

    // バナー表示に必要なViewの格納に必要なViewGroup
    private var viewGroupToAttach: ViewGroup? = null

    override fun getAdNetworkKey(): String {
        return "6016"
    }

    override fun getAdNetworkName(): String {
        return "Facebook Audience Networks"
    }

    override fun destroy() {
        // Base cleanup runs first, then both wrappers are released; only the one created in
        // initWorker is non-null.
        super.destroy()
        highBannerAd?.release()
        highNativeAdListener = null

        lowerBannerAd?.release()
        adListener = null
    }

    private fun getHighNativeAdListener(): FBHighNativeAdListener? {
        // Created once and reused; used only on the higher-version path.
        if (null == highNativeAdListener) {
            highNativeAdListener = object : FBHighNativeAdListener {
                override fun onAdLoaded(ad: Ad?) {
                    // The load is passed on only when the wrapper holds an ad; otherwise it is
                    // only logged and adPrepared stays false.
                    if (highBannerAd?.getBannerAd() != null) {
                        showAdDelayed(highBannerAd!!.getBannerAd()!!.placementId)
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded　placementId=${highBannerAd!!.getBannerAd()!!.placementId}")
                    } else {
                        LogUtil.debug_e("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onError:${adError?.errorMessage}")
                    // Errors go to sendLoadFail with the network message and to notifyLoadFail as
                    // PLAYER_ITEM_PLAY_FAILURE.
                    sendLoadFail(getAdNetworkKey(), errorMessage =  adError?.errorMessage)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), getAdNetworkKey())
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onLoggingImpression")
                    // The viewable checker starts from the impression callback, not from play.
                    createViewableChecker()
                }

                override fun onMediaDownloaded(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onMediaDownloaded")
                }
            }
        }
        return highNativeAdListener
    }

    override fun getNativeAdView(): View? {
        // Only the wrapper matching lowerVersion is used; before initWorker both are null and this
        // returns null.
        return if(lowerVersion) {
            lowerBannerAd?.getBannerAdView()
        } else {
            highBannerAd?.getBannerAdView()
        }
    }

    private fun showAdDelayed(placementId: String) {
        // 一時的にコンテンツへ追加し、500ms後に外してから読み込み完了を通知
        if (getAdType() == 0 || getAdType() == 21) {
            // Only ad types 0 and 21 get here; for any other type adPrepared is never set, so
            // isPrepared stays false.
            attachToContent()

            // With no main-thread handler nothing is posted and the ad never becomes prepared;
            // otherwise isPrepared turns true about 500 ms after the load callback.
            AdfurikunSdk.getMainThreadHandler()?.postDelayed(
                {
                    detachFromContent()
                    attachClosedEvent(AdfurikunBannerAdInfo(this, "6016", placementId))
                    adPrepared = true
                }, 500
            )
        }
    }

    private fun attachToContent() {
        getNativeAdView()?.let {
            // Removes any earlier attachment first, so the view has no parent left from a previous
            // call before it is added again.
            detachFromContent()

            // Uses the SDK's current activity, not getActivity, and takes its android.R.id.content
            // view as the parent.
            val activity = AdfurikunSdk.getCurrentActivity()
            activity?.let {
                viewGroupToAttach = it.findViewById<View>(android.R.id.content) as ViewGroup

                // Added invisible, and only if it is not already a child, so repeat calls do not
                // add it twice.
                if(viewGroupToAttach?.indexOfChild(getNativeAdView()) == -1) {
                    getNativeAdView()?.visibility = View.INVISIBLE
                    viewGroupToAttach!!.addView(getNativeAdView())
                }
            }
        }
    }

    private fun detachFromContent() {
        viewGroupToAttach?.let { itViewGroup ->
            getNativeAdView()?.let { itAdView ->
                itViewGroup.removeView(itAdView)
            }
        }
        // Cleared even when nothing was removed, so the next attach starts from no group.
        viewGroupToAttach = null
    }

    private fun getAdListener(): AdListener? {
        if (null == adListener) {
            // Lower-version counterpart of getHighNativeAdListener, with the same callbacks except
            // onMediaDownloaded; created once and reused.
            adListener = object : AdListener {
                override fun onAdLoaded(ad: Ad?) {
                    if (lowerBannerAd?.getBannerAd() != null) {
                        showAdDelayed(lowerBannerAd!!.getBannerAd()!!.placementId)
                        LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded　placementId=${lowerBannerAd!!.getBannerAd()!!.placementId}")
                    } else {
                        LogUtil.debug_e("adfurikun", "${getLogTag()}: NativeAdListener.onAdLoaded received empty ad (null)")
                    }
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onError:${adError?.errorMessage}")
                    sendLoadFail(getAdNetworkKey(), errorMessage =  adError?.errorMessage)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE), getAdNetworkKey())
                }

                override fun onAdClicked(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onAdClicked")
                    notifyClick()
                }

                override fun onLoggingImpression(ad: Ad?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: NativeAdListener.onLoggingImpression")
                    createViewableChecker()
                }
            }
        }
        return adListener
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogTag()}: init")
        val options = getOptions()

        if (null != options) {
            placementId = options.getString("placement_id")

            options.getString("from_root")?.let {
                fromRoot = it.toBoolean()
            }

            options.getString("banner_type")?.let {
                bannerType = it.toInt()
            }
        }

        if (placementId.isNullOrBlank()) {
            LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. placement_id is empty")
        } else {
            // Test settings apply only when a test device key exists, and they are set on the
            // global AdSettings.
            if (AdfurikunSdk.isAdNetworkTestMode() || mIsTestMode) {
                // テスト情報取得
                TestModeInfo.testDeviceKey?.let { deviceKey ->
                    LogUtil.debug("adfurikun", "${getLogTag()} Test Mode:[true] DeviceId:[${deviceKey}]")
                    AdSettings.setTestMode(true)
                    AdSettings.addTestDevice(deviceKey)
                    AdSettings.setTestAdType(AdSettings.TestAdType.IMG_16_9_APP_INSTALL)
                }
            }

            // Only one wrapper is created, so the other stays null for the life of the worker.
            lowerVersion = Util.isFBLowerVersion()
            if (lowerVersion) {
                lowerBannerAd = FBLowerBannerAd()
                lowerBannerAd?.setNativeAdListener(getAdListener())
            } else {
                highBannerAd = FBHighBannerAd()
                highBannerAd?.setNativeAdListener(getHighNativeAdListener())
            }
        }
    }

    override fun isEnable(): Boolean {
        return isEnable("6016", "com.facebook.ads.AdSettings")
    }

    override fun preload() {
        // Both loads are called, but only the wrapper created in initWorker is non-null; a null
        // placementId or activity skips loading.
        placementId?.let { itPlacementId ->
            getActivity()?.let {
                it.runOnUiThread {
                    highBannerAd?.load(it, itPlacementId)
                    lowerBannerAd?.load(it, itPlacementId)
                }
            }
        }
    }

    override fun isPrepared(): Boolean {
        val isPrepared = if (lowerVersion) {
            lowerBannerAd != null && adPrepared
        } else {
            highBannerAd != null && adPrepared
        }
        LogUtil.debug("adfurikun", "${getLogTag()}: try isPrepared: $isPrepared")
        return isPrepared
    }


    override fun isProvideTestMode(): Boolean {
        return true
    }

    override fun play() {
        // Only visibility changes here; with no loaded view nothing happens and no failure is
        // reported.
        getNativeAdView()?.visibility = View.VISIBLE
    }
}
