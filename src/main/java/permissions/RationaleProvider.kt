package permissions

import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope

/**
 * Explains, before asking, why the camera and the microphone are needed: kind 26 for the camera
 * role, any other kind for the monitor role.
 */
class RationaleProvider(private val kind: Int) : ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
        val message = when (kind) {
            26 -> "作为摄像头，需要使用相机和麦克风来拍摄并直播画面和声音。"
            else -> "作为监控者，需要使用相机和麦克风来观看并与摄像头通话。"
        }
        scope.showRequestReasonDialog(deniedList, message, "确定", "取消")
    }
}
