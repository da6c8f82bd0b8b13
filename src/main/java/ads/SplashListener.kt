package ads

import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.evlevel.oldphoneaswebcam.activity_splash

/**
 * Answers the splash ad request: a rendered ad is shown in the splash's ad container; its close,
 * or any failure, leads on to the main screen.
 */
class SplashListener(
    @JvmField val activity: activity_splash,
    @JvmField val holder: ClickEyeHolder,
) : TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener {

    override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
    }

    override fun onSplashLoadFail(error: CSJAdError?) {
        activity.finishSplash()
    }

    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
        val container = activity.adContainer
        if (ad == null || container == null || activity.isFinishing) {
            activity.finishSplash()
            return
        }
        holder.ad = ad
        ad.setSplashAdListener(this)
        container.removeAllViews()
        ad.showSplashView(container)
    }

    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
        activity.finishSplash()
    }

    override fun onSplashAdShow(ad: CSJSplashAd?) {
    }

    override fun onSplashAdClick(ad: CSJSplashAd?) {
    }

    override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
        activity.finishSplash()
    }
}
