/*
 * Connects the Nend video SDK to the AdNetworkWorker lifecycle. initWorker builds a single
 * NendAdVideo from the api_key and adspot_id options, choosing interstitial or rewarded by
 * isInterstitialType() at that moment. It also attaches a new NendAdListener, the mediation name
 * and the user features. preload loads the video if it is not yet loaded, play shows it, and
 * destroy releases it, while NendAdListener turns SDK callbacks into the base class's notify
 * calls. Without a successful initWorker, video stays null, so preload does nothing and isPrepared
 * is false.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import net.nend.android.NendAdInterstitialVideo
import net.nend.android.NendAdRewardItem
import net.nend.android.NendAdRewardedListener
import net.nend.android.NendAdRewardedVideo
import net.nend.android.NendAdUserFeature
import net.nend.android.NendAdVideo
import net.nend.android.NendAdVideoListener

/**
 * Adapter for the Nend network; one video object holds either the interstitial or the rewarded
 * form, chosen by isInterstitialType() at init.
 */
open class AdNetworkWorker_6009 : AdNetworkWorker() {

    /**
     * Set only by initWorker and cleared by destroy. Its concrete type fixes the format, so a
     * later change in isInterstitialType() does not switch it.
     */
    private var video: NendAdVideo? = null

    override fun getAdNetworkKey(): String = "6009"

    override fun getAdNetworkName(): String = "Nend"

    override fun isEnable(): Boolean = super.isEnable(adNetworkKey, NEND_AD_NETWORK_CHECK_CLASS)

    override fun isPrepared(): Boolean {
            // A null video, as after a failed init or after destroy, reads as not prepared.
            val prepared = video?.let { it.isLoaded && !isPlaying() } ?: false
            LogUtil.debug("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: try isPrepared: $prepared")
            return prepared
        }

    override fun isProvideTestMode(): Boolean {
            return false
        }

    /**
     * Rebuilt on every read from the common user options. An age of 0 or less is left unset, and
     * any gender other than MALE or FEMALE sets no gender. For example, age 25 with an unknown
     * gender gives a feature carrying only the age.
     */
    private val userFeature: NendAdUserFeature
        get() {
            val builder = NendAdUserFeature.Builder()
            AdfurikunMovieOptions.getCommonUserAge().let {
                if (it > 0) {
                    builder.setAge(it)
                }
            }
            AdfurikunMovieOptions.getCommonUserGender().let {
                when(it) {
                    AdfurikunSdk.Gender.MALE -> builder.setGender(NendAdUserFeature.Gender.MALE)
                    AdfurikunSdk.Gender.FEMALE -> builder.setGender(NendAdUserFeature.Gender.FEMALE)
                    else -> {}
                }
            }
            return builder.build()
        }

    /**
     * Implements both the rewarded and the plain video listener, so one class serves either video
     * type; initWorker creates a new instance for each video it builds.
     */
    private inner class NendAdListener: NendAdRewardedListener, NendAdVideoListener {

        override fun onAdClicked(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onAdClicked")
        }

        override fun onClosed(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onClosed")
            notifyClose()
            finishPlaying()
        }

        override fun onCompleted(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onCompleted")
            notifyFinish()
        }

        override fun onFailedToLoad(nendAdVideo: NendAdVideo, errorCode: Int) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onFailedToLoad")
            // The SDK's numeric error code is sent on before the base class is told that the load
            // failed.
            sendLoadFail(adNetworkKey, errorCode)
            notifyLoadFail()
        }

        override fun onFailedToPlay(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onFailedToPlay")
            notifyFailedPlaying()
            // A play failure also runs finishPlaying(), just like a close, so the flow ends either way.
            finishPlaying()
        }

        override fun onInformationClicked(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener InformationClicked")
        }

        override fun onLoaded(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onLoaded")
            notifyLoadSuccess()
        }

        /**
         * Only logged; completion is reported through onCompleted and notifyFinish.
         */
        override fun onRewarded(nendAdVideo: NendAdVideo, nendAdRewardItem: NendAdRewardItem) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdRewardedListener onRewarded")
        }

        override fun onShown(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onShown")
        }

        override fun onStarted(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onStarted")
            // Both start hooks fire at most once while isPlayCanceled() is false;
            // setPlayCompleted(true) is called here because Nend has no separate replay callback.
            if (!isPlayCanceled()) {
                notifyStart()
                setPlayCompleted(true)
            }
        }

        override fun onStopped(nendAdVideo: NendAdVideo) {
            LogUtil.detail("adfurikun", "${this@AdNetworkWorker_6009.getLogPrefix()}: NendAdVideoListener onStopped")
        }

    }

    /**
     * Base cleanup runs first, then the SDK ad is released and the reference cleared, so later
     * preload calls do nothing and play shows nothing.
     */
    override fun destroy() {
        super.destroy()
        video?.releaseAd()
        video = null
    }

    override fun initWorker() {
        LogUtil.debug("adfurikun", "${getLogPrefix()}: init")
        getCurrentActivity()?.let {
            val api = getOptions()?.getString("api_key")
            val spotId = getOptions()?.getString("adspot_id")
            // Both options must be non-blank. adspot_id is passed to Nend as an Int through
            // toInt(), so it must parse as an integer.
            if (!api.isNullOrBlank() &&
                !spotId.isNullOrBlank()
            ) {
                if (isInterstitialType()) {
                    NendAdInterstitialVideo(it, spotId.toInt(), api).let { interstitialVideo ->
                        video = interstitialVideo
                        interstitialVideo.setAdListener(NendAdListener())
                    }
                } else {
                    NendAdRewardedVideo(it, spotId.toInt(), api).let { rewardedVideo ->
                        video = rewardedVideo
                        rewardedVideo.setAdListener(NendAdListener())
                    }
                }
                // Mediation name and user features are set on whichever video type was just built.
                video?.let { v ->
                    v.setMediationName("adfurikun")
                    v.setUserFeature(userFeature)
                }
            } else {
                LogUtil.debug("adfurikun", "${getLogPrefix()}: init is failed. api_key or spot_id is empty")
            }
        }
    }

    /**
     * Does nothing when video is null or already loaded; the load result arrives through onLoaded
     * or onFailedToLoad.
     */
    override fun preload() {
        video?.let {
            if (!it.isLoaded) {
                it.loadAd()
            }
        }
    }

    override fun play() {
        super.play()

        getCurrentActivity()?.let { activity ->
            video?.let {
                // The sound option reaches only an interstitial video, as setMuteStartPlaying; a
                // rewarded video is shown without it.
                when (AdfurikunMovieOptions.getSoundStatus()) {
                    AdfurikunSdk.Sound.ENABLE ->
                        if (it is NendAdInterstitialVideo) {
                            it.setMuteStartPlaying(false)
                        }
                    AdfurikunSdk.Sound.DISABLE ->
                        if (it is NendAdInterstitialVideo) {
                            it.setMuteStartPlaying(true)
                        }
                    else -> {
                    }
                }
                it.showAd(activity)
            }
            // setPlayStarted(true) runs only when a current activity exists, even if video is
            // null.
            setPlayStarted(true)
        }
    }

    companion object {

        private const val NEND_AD_NETWORK_CHECK_CLASS = "net.nend.android.NendAdVideo"
    }
}
