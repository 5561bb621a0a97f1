/*
 * Wraps a Unity Ads banner as a banner worker. initWorker reads game_id and placement_id from the
 * options, writes the consent flag into Unity metadata and starts the SDK once. preload then
 * builds and loads a BannerView, and the shared listener stores that view in bannerView only when
 * its placement matches. isPrepared and play both depend on that field, so nothing counts as ready
 * until a load callback has accepted a view.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import android.view.View

private class BannerWorker_6001 : BannerWorker() {

    companion object {
    }

    // バナー
    private var bannerView: BannerView? = null

    // PlacementID
    private var placementId: String? = null

    override fun getAdNetworkKey(): String {
        return "6001"
    }

    override fun getAdNetworkName(): String {
        return "UnityAds"
    }

    override fun getNativeAdView(): View? {
        return bannerView
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogTag()}: init")

        // Without an activity nothing is read or initialized, so placementId stays null and later
        // loads do nothing.
        val activity = getActivity()

        if (null != activity) {
            val gameId = getOptions()?.getString("game_id")

            if (gameId == null) {
                LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. game_id is empty")
                return
            }

            placementId = getOptions()?.getString("placement_id")
            if (placementId.isNullOrBlank()) {
                LogUtil.debug_e("adfurikun", "${getLogTag()}: init is failed. placement_id is empty")
                return
            }

            // Consent is committed before initialize so the SDK has it at start; it is written
            // again on every init call.
            val metaData = MetaData(activity)
            metaData.set("gdpr.consent", AdfurikunMovieOptions.hasUserConsent)
            metaData.commit()

            // The SDK is started only once; later workers reuse it, and their game_id is then
            // ignored.
            if (!UnityAds.isInitialized()) {
                UnityAds.initialize(
                    activity,
                    gameId,
                    mIsTestMode
                )
            }
            // Debug mode is on when the SDK-wide test flag is set; otherwise it follows this
            // worker's test flag.
            UnityAds.setDebugMode(if (AdfurikunSdk.isAdNetworkTestMode()) true else mIsTestMode)
        }
    }


    override fun isEnable(): Boolean {
        return isEnable(getAdNetworkKey(), "com.unity3d.ads.UnityAds")
    }

    override fun preload() {
        loadBanner()
    }

    override fun isPrepared(): Boolean {
        val isPrepared = bannerView != null
        LogUtil.debug("adfurikun", "${getLogTag()}: try isPrepared: $isPrepared")
        return isPrepared
    }

    override fun isProvideTestMode(): Boolean {
        return false
    }

    override fun play() {
        // The shown flag makes repeat calls start only one viewable checker; with no accepted
        // banner the call is reported as a play failure.
        bannerView?.let {
            if (!isAdShown()) {
                setAdShown(true)
                createViewableChecker()
            }
        } ?: run {
            notifyMovieFailed(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.PLAYER_ITEM_PLAY_FAILURE))
        }
    }

    override fun destroy() {
        // The Unity view is destroyed before the base cleanup runs.
        bannerView?.destroy()
        super.destroy()
    }

    private fun loadBanner() {
        // A banner that is already accepted is kept, so preload after a successful load does
        // nothing.
        if (bannerView != null)
            return

        val activity = getActivity()
        activity?.let {
            val placement = placementId
            if (!placement.isNullOrBlank()) {
                // The view is local and reaches the field only through onBannerLoaded, so
                // isPrepared stays false while loading.
                val bannerView = BannerView(
                    activity,
                    placement,
                    UnityBannerSize.getDynamicSize(activity)
                )
                bannerView.setListener(getListener())
                bannerView.load()
            }
        }
    }

    /**
     * Created once and shared by every BannerView this worker loads.
     */
    private var listener: BannerView.IListener? = null

    private fun getListener(): BannerView.IListener? {
        if (listener == null) {
            listener = object : BannerView.IListener {
                override fun onBannerLoaded(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: IListener.onBannerLoaded placementId=" + bannerAdView?.placementId)
                    // Callbacks for other placements are ignored; a null placementId never
                    // matches, so nothing is stored.
                    if (placementId != null && placementId == bannerAdView?.placementId) {
                        bannerView = bannerAdView
                        attachClosedEvent(
                            AdfurikunBannerAdInfo(
                                this@BannerWorker_6001,
                                getAdNetworkKey(),
                                bannerAdView?.placementId
                            )
                        )
                    }
                }

                override fun onBannerFailedToLoad(bannerAdView: BannerView?, errorInfo: BannerErrorInfo?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: IListener.onBannerFailedToLoad placementId: ${bannerAdView?.placementId}, errorCode: ${errorInfo?.errorCode}, errorMessage: ${errorInfo?.errorMessage}")
                    // A failure is reported as NO_AD and leaves bannerView unchanged, so a later
                    // preload can try again.
                    sendLoadFail(getAdNetworkKey(), errorMessage = errorInfo?.errorMessage)
                    notifyLoadFail(AdfurikunMovieError(AdfurikunMovieError.MovieErrorType.NO_AD), getAdNetworkKey())
                }

                override fun onBannerClick(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: IListener.onBannerClick placementId: ${bannerAdView?.placementId}")
                    notifyClick()
                }

                override fun onBannerLeftApplication(bannerAdView: BannerView?) {
                    LogUtil.debug("adfurikun", "${getLogTag()}: IListener.onBannerLeftApplication placementId: ${bannerAdView?.placementId}")
                }
            }
        }

        return listener
    }
}
