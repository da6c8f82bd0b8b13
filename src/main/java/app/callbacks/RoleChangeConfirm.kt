/*
 * Click handler, callable as a function, that picks a confirmation dialog from the stored role
 * code and the Compose selection flags. Its confirm and cancel buttons are wired to
 * SettingsActions with a distinct action code per case. The settings dialog is dismissed
 * afterwards in every case.
 */
package app.callbacks

import androidx.compose.runtime.MutableState
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.df_settings

/**
 * The flags are read only when invoke runs, so each call sees the current selections.
 */
class RoleChangeConfirm(
    private val monitorSelected: MutableState<Boolean>,
    private val cameraSelected: MutableState<Boolean>,
    private val clearSelected: MutableState<Boolean>,
    private val settings: df_settings,
) : () -> Unit {
    override operator fun invoke() {
        // Role code 1000 with the monitor flag shows the switch-to-monitor prompt; SettingsActions
        // gets code 3 on confirm and 4 on cancel.
        if (settings.kv.roleCode() == 1000 && monitorSelected.value as Boolean)
        {
            val notifyDialog = df_notification()
            notifyDialog.title = "温馨提示"
            notifyDialog.message =  "是否确定要把角色改变为监控者？此操作会取消现有的配对。"
            notifyDialog.positiveText="确定"
            notifyDialog.onPositive=SettingsActions(settings, 3)
            notifyDialog.negativeText="取消"
            notifyDialog.onNegative=SettingsActions(settings, 4)
            // The prompt goes through the parent fragment manager because settings itself is
            // dismissed right below.
            notifyDialog.show(settings.parentFragmentManager, "dfNotification")
        }
        else if (settings.kv.roleCode() == 1001 && cameraSelected.value as Boolean)
        {
            val notifyDialog = df_notification()
            notifyDialog.title = "温馨提示"
            notifyDialog.message =  "是否确定要把角色改变为摄像头？此操作会取消现有的配对。"
            notifyDialog.positiveText="确定"
            notifyDialog.onPositive=SettingsActions(settings, 5)
            notifyDialog.negativeText="取消"
            notifyDialog.onNegative=SettingsActions(settings, 6)
            notifyDialog.show(settings.parentFragmentManager, "dfNotification")
        }
        else if (clearSelected.value as Boolean)
        {
            val notifyDialog = df_notification()
            notifyDialog.title = "温馨提示"
            notifyDialog.message =  "是否确定要把角色清除并回到首页？此操作会取消现有的配对。"
            notifyDialog.positiveText="确定"
            notifyDialog.onPositive=SettingsActions(settings, 7)
            notifyDialog.negativeText="取消"
            notifyDialog.onNegative=SettingsActions(settings, 8)
            notifyDialog.show(settings.parentFragmentManager, "dfNotification")
        }
        // This also runs when no branch matched, so the settings close without any prompt.
        settings.dismiss()
    }
}
