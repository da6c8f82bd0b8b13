/*
 * Asks the server whether to show the banner. It then either requests one express banner ad, whose
 * result goes to BannerAdListener, or hides the banner container on the UI thread.
 */
package ui

import app.agreement.ApiClient
import app.agreement.AppConstants
import com.bytedance.sdk.openadsdk.AdSlot
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment
import app.net.ProtocolUtils
import util.DimensionUtils

class BannerAdLoader(private val fragment: CameraFragment) {

    suspend fun load() {
        // the server decides whether the banner ad is shown
        val res = ApiClient.api.isShowAds(AppConstants.packageKey).execute()
        // execute() is a synchronous Retrofit call, so the calling thread waits for the reply.
        // Only a body exactly equal to "true" loads an ad; any other or null body hides the
        // banner.
        if (res.body() == "true") {
            val adSlot = AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setImageAcceptedSize(
                    ProtocolUtils.appContext().applicationContext.resources.displayMetrics.widthPixels,
                    DimensionUtils.dpToPx(ProtocolUtils.appContext(), 340f)
                )
                .setExpressViewAcceptedSize(DimensionUtils.screenWidthDp(fragment.context), 0f)
                .setAdCount(1)
                .build()

            val listener = BannerAdListener(fragment)
            fragment.adNative.loadBannerExpressAd(adSlot, listener)
        } else {
            // The runnable changes a view's visibility, so it is posted to the UI thread.
            fragment.requireActivity().runOnUiThread(
                UiUpdateRunnable(fragment, 1)
            )
        }
    }
}
