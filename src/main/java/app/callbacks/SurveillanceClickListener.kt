/*
 * Handles clicks on the surveillance screen. Action 0 opens the settings dialog tagged dfSettings;
 * any other action asks for exit confirmation, and confirming calls finishAffinity on the
 * activity.
 */
package app.callbacks

import android.view.View
import app.agreement.AppHelper
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.df_settings

class SurveillanceClickListener(
    private val fragment: SurveillanceFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> df_settings().show(fragment.childFragmentManager, "dfSettings")
            else -> AppHelper.showPermissionDialog(
                "是否要退出应用？",
                "退出",
                onConfirm = { fragment.requireActivity().finishAffinity() },
                file = fragment.childFragmentManager,
                )
        }
    }
}
