// Stands in for the adfurikun SDK's base class of the native (video) ad network adapters
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * The host side of a native ad adapter: it keeps the options (ids) and ad type the host gives, holds the
 * loaded ad's info, and passes the adapter's notifications on to the host's listener.
 */
abstract class NativeAdWorker {

    protected var mIsTestMode = false

    private var adType = 0
    private var listener: WorkerListener? = null
    private var completed = false

    /** The network's ids. */
    var param: Bundle? = null
        private set

    val activity: Activity?
        get() = AdfurikunSdk.getCurrentActivity()

    /** The ad loaded last, for the host to lay out. */
    var adInfo: AdfurikunNativeAdInfo? = null
        private set

    /** The host's part: the network's ids, the ad type (17: rectangle), and who hears the notifications. */
    fun init(options: Bundle?, adType: Int, listener: WorkerListener?) {
        this.param = options
        this.adType = adType
        this.listener = listener
        initWorker()
    }

    abstract fun getAdNetworkKey(): String

    abstract fun getAdNetworkName(): String

    abstract fun initWorker()

    abstract fun preload()

    abstract fun isEnable(): Boolean

    abstract fun isPrepared(): Boolean

    /** Lays the loaded ad out at this size, which puts it on screen. */
    abstract fun setup(width: Int, height: Int)

    open fun getNativeAdView(): View? = null

    open fun changeAdSize(width: Int, height: Int) {
    }

    open fun destroy() {
        adInfo = null
        listener = null
    }

    private fun tell(event: String) {
        LogUtil.debug("adfurikun", "${getLogTag()}: $event")
        listener?.onAdEvent(getAdNetworkKey(), event)
    }

    fun getLogTag(): String = "${getAdNetworkName()}(${getAdNetworkKey()}) native"

    fun getAdType(): Int = adType

    fun isMovieNativeAd(): Boolean = adType != 17

    fun isEnable(adNetworkKey: String, className: String): Boolean =
        try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            LogUtil.debug_e("adfurikun", "$adNetworkKey: $className is missing")
            false
        }

    /** A failed request, for the network's statistics. */
    fun sendLoadFail(adNetworkKey: String, errorCode: Int = 0, errorMessage: String? = null) {
        LogUtil.debug_e("adfurikun", "$adNetworkKey: load error $errorCode $errorMessage")
    }

    fun onPrepareSuccess(info: AdfurikunNativeAdInfo) {
        adInfo = info
        completed = false
        tell("loaded")
    }

    fun onPrepareError(error: AdfurikunMovieError, adNetworkKey: String) {
        tell("load failed ${error.errorType}")
    }

    fun notifyStart() {
        tell("started")
    }

    /** The ad is on screen: its impression is counted. */
    fun createViewableChecker() {
        tell("started")
    }

    fun notifyClick() {
        tell("clicked")
    }

    fun notifyMovieFinish(failed: Boolean) {
        tell(if (failed) "failed" else "finished")
    }

    fun isCompleted(): Boolean = completed

    fun notifyWatchComplete(complete: Boolean) {
        completed = complete
    }
}
