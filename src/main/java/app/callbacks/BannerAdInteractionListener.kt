/*
 * Receives click, impression and render events for the express banner ad and ignores every one;
 * BannerAdLoadListener attaches one to the loaded banner.
 */
package app.callbacks

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class BannerAdInteractionListener : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View, type: Int) {}
    
    override fun onAdShow(view: View, type: Int) {}
    
    override fun onRenderSuccess(view: View, width: Float, height: Float) {}
    
    override fun onRenderFail(view: View, msg: String, code: Int) {}
}
