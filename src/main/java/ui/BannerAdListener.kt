package ui

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment

class BannerAdListener(private val fragment: CameraFragment) : TTAdNative.NativeExpressAdListener {

    override fun onError(code: Int, msg: String) {
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
        // Only the first ad is used; an empty list leaves the container unchanged.
        if (ads.size > 0) {
            fragment.mBannerAd = ads[0]
            fragment.mBannerAd.setExpressInteractionListener(AdInteractionListener())
            fragment.mBannerAd.setDislikeCallback(fragment.requireActivity(), AdDislikeCallback(fragment.adContainer))
            fragment.mBannerAd.render()

            // A null view keeps the old banner; otherwise the new view replaces everything in the
            // container.
            val root = fragment.mBannerAd.expressAdView
            if (root != null) {
                fragment.adContainer.let {
                    it.removeAllViews()
                    it.addView(root)
                }
            }
        }
    }
}
