package ui

import com.bytedance.sdk.openadsdk.TTAdDislike

/**
 * All dislike prompt events are ignored here.
 */
class AdDislikeCallback : TTAdDislike.DislikeInteractionCallback {
    override fun onShow() {
    }

    override fun onSelected(position: Int, value: String, enforce: Boolean) {
    }

    override fun onCancel() {
    }
}
