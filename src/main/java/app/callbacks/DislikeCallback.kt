/*
 * Clears the banner container when the user picks any dislike reason; show and cancel events do
 * nothing.
 */
package app.callbacks

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike

class DislikeCallback(private val container: ViewGroup) : TTAdDislike.DislikeInteractionCallback {
    override fun onShow() {}
    override fun onSelected(position: Int, value: String, enforce: Boolean) {
        container.removeAllViews()
    }
    override fun onCancel() {}
}
