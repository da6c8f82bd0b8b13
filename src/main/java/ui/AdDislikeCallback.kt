package ui

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike

/**
 * Only the dislike choice acts: it removes the banner from its container.
 */
class AdDislikeCallback(private val container: ViewGroup) : TTAdDislike.DislikeInteractionCallback {
    override fun onShow() {
    }

    override fun onSelected(position: Int, value: String, enforce: Boolean) {
        container.removeAllViews()
    }

    override fun onCancel() {
    }
}
