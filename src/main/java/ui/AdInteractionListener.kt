/*
 * Implements the express ad interaction callbacks with empty bodies, so clicks, shows and render
 * results of the banner are ignored.
 */
package ui

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class AdInteractionListener : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View, type: Int) {
    }

    override fun onAdShow(view: View, type: Int) {
    }

    override fun onRenderFail(view: View, msg: String, code: Int) {
    }

    override fun onRenderSuccess(view: View, w: Float, h: Float) {
    }
}
