/*
 * Routes clicks on the introduction screen by the action code fixed at construction. Codes 0 and 1
 * both request microphone and camera permission through the Wrapper request builder, and the
 * outcome goes to an IntroductionPermissionCallback for the same fragment. Codes 2 and 3 open the
 * privacy policy and the user agreement, and any other code shows a fixed notification dialog.
 */
package app.callbacks

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.view.View
import app.agreement.AppHelper
import app.support.Wrapper
import com.evlevel.oldphoneaswebcam.IntroductionFragment
import permissions.RationaleProvider

class IntroductionClickListener(
    private val fragment: IntroductionFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Cases 0 and 1 differ only in two arguments. Action 0 passes 26 to
                // RationaleProvider and 1 to IntroductionPermissionCallback, while action 1 passes
                // 25 and 0.
                val wrapper = Wrapper(16, false)
                wrapper.target = fragment.requireActivity()
                val request = wrapper.buildPermissionRequest(
                    RECORD_AUDIO,
                    CAMERA,
                )
                request.explainReasonCallback = RationaleProvider(26)
                request.explainReasonBeforeRequest = true
                request.request(
                    IntroductionPermissionCallback(
                        fragment,
                        1,
                    ),
                )
            }
            1 -> {
                val wrapper = Wrapper(16, false)
                wrapper.target = fragment.requireActivity()
                val request = wrapper.buildPermissionRequest(
                    RECORD_AUDIO,
                    CAMERA,
                )
                request.explainReasonCallback = RationaleProvider(25)
                request.explainReasonBeforeRequest = true
                request.request(
                    IntroductionPermissionCallback(
                        fragment,
                        0,
                    ),
                )
            }
            2 -> AppHelper.showPrivacyPolicy(fragment.requireActivity(), fragment.parentFragmentManager)
            3 -> AppHelper.showUserAgreement(fragment.requireActivity(), fragment.parentFragmentManager)
            else -> AppHelper.showNotification(
                "注销账户",
                "注销账户需要人工服务，\n请致电客服 12345678900，\n我们将在24小时内为您注销账户。",
                fragment.parentFragmentManager,
                )
        }
    }
}
