/*
 * Receives the banner load result from the ad SDK. The first loaded ad is stored on the fragment,
 * wired to interaction and dislike callbacks, rendered, and its view put into the banner
 * container. Load errors are ignored.
 */
package ui

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment

class BannerAdListener(private val fragment: CameraFragment) : TTAdNative.NativeExpressAdListener {

    override fun onError(code: Int, msg: String) {
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
        // An empty list leaves the container unchanged, and ads after the first are not used.
        if (ads.size > 0) {
            fragment.bannerAd = ads[0]
            fragment.bannerAd
            fragment.bannerAd.setExpressInteractionListener(AdInteractionListener())
            fragment.bannerAd.setDislikeCallback(fragment.requireActivity(), AdDislikeCallback(fragment.mBannerContainer))
            fragment.bannerAd.render()

            val root = fragment.bannerAd.expressAdView
            // A null view leaves the container's previous content in place.
            if (root != null) {
                fragment.mBannerContainer.let {
                    it.removeAllViews()
                    it.addView(root)
                }
            }
        }
    }
}
