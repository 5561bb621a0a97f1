// Stands in for the adfurikun SDK's base class of the banner ad network adapters
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * The host side of a banner adapter: it keeps the options (ids) and ad type the host gives, and passes the
 * adapter's notifications on to the host's listener. A banner is loaded once the adapter attaches its info.
 */
abstract class BannerWorker {

    protected var mIsTestMode = false

    private var options: Bundle? = null
    private var adType = 0
    private var listener: WorkerListener? = null
    private var adShown = false

    /** The last banner loaded, for the host to show. */
    var bannerAdInfo: AdfurikunBannerAdInfo? = null
        private set

    /** The host's part: the network's ids, the ad type, and who hears the notifications. */
    fun init(options: Bundle?, adType: Int, listener: WorkerListener?) {
        this.options = options
        this.adType = adType
        this.listener = listener
        initWorker()
    }

    abstract fun getAdNetworkKey(): String

    abstract fun getAdNetworkName(): String

    open fun getNativeAdView(): View? = null

    abstract fun initWorker()

    abstract fun preload()

    abstract fun play()

    abstract fun isEnable(): Boolean

    abstract fun isPrepared(): Boolean

    abstract fun isProvideTestMode(): Boolean

    open fun destroy() {
        bannerAdInfo = null
        listener = null
    }

    private fun tell(event: String) {
        LogUtil.debug("adfurikun", "${getLogTag()}: $event")
        listener?.onAdEvent(getAdNetworkKey(), event)
    }

    fun getLogTag(): String = "${getAdNetworkName()}(${getAdNetworkKey()}) banner"

    fun getActivity(): Activity? = AdfurikunSdk.getCurrentActivity()

    fun getOptions(): Bundle? = options

    fun getAdType(): Int = adType

    fun isEnable(adNetworkKey: String, className: String): Boolean =
        try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            LogUtil.debug_e("adfurikun", "$adNetworkKey: $className is missing")
            false
        }

    fun isAdShown(): Boolean = adShown

    fun setAdShown(shown: Boolean) {
        adShown = shown
    }

    /** The banner is on screen: its impression is counted. */
    fun createViewableChecker() {
        tell("started")
    }

    fun attachClosedEvent(info: AdfurikunBannerAdInfo) {
        bannerAdInfo = info
        tell("loaded")
    }

    /** A failed request, for the network's statistics. */
    fun sendLoadFail(adNetworkKey: String, errorCode: Int = 0, errorMessage: String? = null) {
        LogUtil.debug_e("adfurikun", "$adNetworkKey: load error $errorCode $errorMessage")
    }

    fun notifyLoadFail(error: AdfurikunMovieError, adNetworkKey: String) {
        tell("load failed ${error.errorType}")
    }

    fun notifyMovieFailed(error: AdfurikunMovieError) {
        tell("failed ${error.errorType}")
    }

    fun notifyClick() {
        tell("clicked")
    }
}
