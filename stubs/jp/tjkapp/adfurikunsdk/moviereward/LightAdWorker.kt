// Stands in for the adfurikun SDK's base class of the light (in-feed native) ad network adapters
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * The host side of a light ad adapter: it keeps the options (ids), ad type and size the host gives, holds the
 * loaded ad's info, and passes the adapter's notifications on to the host's listener.
 */
abstract class LightAdWorker {

    private var options: Bundle? = null
    private var adType = 0
    private var width = 0
    private var height = 0
    private var listener: WorkerListener? = null
    private var movieFinished = false
    private var rewardReady = false

    /** The ad loaded last, for the host to lay out. */
    var adInfo: AdfurikunNativeAdInfo? = null
        private set

    /** The host's part: the network's ids, the ad type (17: rectangle), its size, and who hears the notifications. */
    fun init(options: Bundle?, adType: Int, width: Int, height: Int, listener: WorkerListener?) {
        this.options = options
        this.adType = adType
        this.width = width
        this.height = height
        this.listener = listener
        initWorker()
    }

    abstract fun getAdNetworkKey(): String

    abstract fun getAdNetworkName(): String

    abstract fun initWorker()

    abstract fun preload()

    abstract fun isEnable(): Boolean

    abstract fun isPrepared(): Boolean

    abstract fun isProvideTestMode(): Boolean

    /** Lays the loaded ad out at this size, which puts it on screen. */
    abstract fun setup(width: Int, height: Int)

    open fun getAdView(): View? = null

    open fun changeAdSize(width: Int, height: Int) {
    }

    open fun destroy() {
        clearAds()
        listener = null
    }

    private fun tell(event: String) {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: $event")
        listener?.onAdEvent(getAdNetworkKey(), event)
    }

    fun getLogPrefix(): String = "${getAdNetworkName()}(${getAdNetworkKey()}) light"

    fun getOptions(): Bundle? = options

    fun getCurrentActivity(): Activity? = AdfurikunSdk.getCurrentActivity()

    fun getAdType(): Int = adType

    fun isNativeAdType(): Boolean = adType != 17

    fun getNativeAdWidth(): Int = width

    fun getNativeAdHeight(): Int = height

    fun isRewardReady(): Boolean = rewardReady

    fun isEnable(adNetworkKey: String, className: String): Boolean =
        try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            LogUtil.debug_e("adfurikun", "$adNetworkKey: $className is missing")
            false
        }

    /** Drops the ad loaded before, with its finished and reward state. */
    fun clearAds() {
        adInfo = null
        movieFinished = false
        rewardReady = false
    }

    fun notifyLoadSuccess(info: AdfurikunNativeAdInfo) {
        adInfo = info
        tell("loaded")
    }

    fun notifyLoadFail(error: AdfurikunMovieError) {
        tell("load failed ${error.errorType}")
    }

    fun notifyLoadFail(error: AdfurikunMovieError, code: Int?, message: String?) {
        tell("load failed ${error.errorType} $code: $message")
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

    fun isCompletionHandled(): Boolean = movieFinished

    fun setMovieFinished(finished: Boolean) {
        movieFinished = finished
        if (finished) tell("finished")
    }

    fun setRewardReady(ready: Boolean) {
        rewardReady = ready
    }
}
