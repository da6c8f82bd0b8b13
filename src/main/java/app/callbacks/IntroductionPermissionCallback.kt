package app.callbacks

import android.content.Intent
import android.os.Bundle
import com.evlevel.oldphoneaswebcam.IntroductionFragment
import com.evlevel.oldphoneaswebcam.rotation.RotationActivity
import com.permissionx.guolindev.callback.RequestCallback
import com.tencent.mmkv.MMKV

/**
 * Result of the introduction's permission request: once CAMERA and RECORD_AUDIO are granted, kind 1
 * stores the camera role and opens the broadcast screen, kind 0 the monitor role and the
 * surveillance screen. Denied, nothing opens.
 */
class IntroductionPermissionCallback(
    private val fragment: IntroductionFragment,
    private val kind: Int,
) : RequestCallback {
    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        if (!allGranted || !fragment.isAdded) return
        val role = if (kind == 1) ROLE_CAMERA else ROLE_MONITOR
        MMKV.defaultMMKV().setRole(role)
        val intent = Intent(fragment.requireActivity(), RotationActivity::class.java)
        val bundle = Bundle()
        bundle.putString("openFragment", if (kind == 1) "broadcast" else "surveillance")
        intent.putExtras(bundle)
        fragment.startActivity(intent)
    }
}
