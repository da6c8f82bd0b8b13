package app.callbacks

import com.bytedance.sdk.openadsdk.TTAdDislike

class DislikeCallback : TTAdDislike.DislikeInteractionCallback {
    override fun onShow() {}
    override fun onSelected(position: Int, value: String, enforce: Boolean) {}
    override fun onCancel() {}
}
