/*
 * Handles a banner ad load result. The first returned express ad is stored on the fragment, wired
 * to the interaction and dislike callbacks, and rendered. Its view then replaces whatever the
 * fragment's banner container held. Load errors are ignored.
 */
package app.callbacks

import android.view.View
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evlevel.oldphoneaswebcam.SurveillanceFragment

class BannerAdLoadListener(private val fragment: SurveillanceFragment) : TTAdNative.NativeExpressAdListener {
    override fun onError(code: Int, message: String) {}

    override fun onNativeExpressAdLoad(ttNativeExpressAds: MutableList<TTNativeExpressAd>) {
        // An empty list leaves adBanner and the container untouched.
        if (ttNativeExpressAds.size > 0) {
            fragment.adBanner = ttNativeExpressAds[0]
            fragment.adBanner.setExpressInteractionListener(BannerAdInteractionListener())
            fragment.adBanner.setDislikeCallback(fragment.requireActivity(), DislikeCallback(fragment.mBannerContainer))
            fragment.adBanner.render()
            val view: View? = fragment.adBanner.expressAdView
            // With no view, nothing is swapped, so any earlier banner stays in the container.
            if (view != null) {
                fragment.mBannerContainer.removeAllViews()
                fragment.mBannerContainer.addView(view)
            }
        }
    }
}
