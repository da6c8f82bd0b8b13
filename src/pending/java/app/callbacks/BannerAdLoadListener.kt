package app.callbacks

import android.view.View
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evlevel.oldphoneaswebcam.SurveillanceFragment

class BannerAdLoadListener(private val fragment: SurveillanceFragment) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String) {}

    override fun onNativeExpressAdLoad(ttNativeExpressAds: MutableList<TTNativeExpressAd>) {
        if (ttNativeExpressAds.size > 0) {
            fragment.bannerAd = ttNativeExpressAds[0]
            fragment.bannerAd.setExpressInteractionListener(BannerAdInteractionListener())
            fragment.bannerAd.setDislikeCallback(fragment.requireActivity(), DislikeCallback())
            fragment.bannerAd.render()
            val view: View? = fragment.bannerAd.expressAdView
            if (view != null) {
                fragment.mBannerContainer.removeAllViews()
                fragment.mBannerContainer.addView(view)
            }
        }
    }
}
