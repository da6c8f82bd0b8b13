/*
 * Asks the server whether ads are enabled for this package. Only on the exact reply "true" does it
 * build a one-ad express banner request sized to the screen width and hand it to the fragment's ad
 * loader with a BannerAdLoadListener. Any other reply, including a null body, hides the banner
 * container instead.
 */
package app.callbacks

import android.view.View
import app.agreement.ApiClient
import app.agreement.AppConstants
import com.bytedance.sdk.openadsdk.AdSlot
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.application
import util.DimensionUtils

suspend fun bannerAdLoader(fragment: SurveillanceFragment) {
    val value: String? = ApiClient.api.isShowAds(AppConstants.packageKey).execute().body()
    if (value == "true") {
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("YOUR_BANNER_CODE_ID")
            .setImageAcceptedSize(
                application.appContext.applicationContext.resources.displayMetrics.widthPixels,
                DimensionUtils.dpToPx(application.appContext, 340f),
            )
            .setExpressViewAcceptedSize(DimensionUtils.screenWidthDp(fragment.context), 0f)
            .setAdCount(1)
            .build()
        
        val listener = BannerAdLoadListener(fragment)
        
        fragment.adNative.loadBannerExpressAd(adSlot, listener)
    } else {
        // Visibility is changed inside runOnUiThread because this suspend function may be running
        // off the main thread.
        fragment.requireActivity().runOnUiThread { fragment.mBannerContainer.visibility = View.GONE }
    }
}
