/*
 * Turns one settings-dialog action number into its effect, so the same class can be handed as the
 * click callback of several buttons. Role switches and re-pairing write the new role, clear the
 * paired flag, launch a background clean-up coroutine and show a restart notice through the
 * fragment's shared transaction, which is replaced after each commit. Number 10 and any unlisted
 * number instead answer whether the stored role is 1000 or 1001, as fresh Compose state.
 */
package app.callbacks

import androidx.compose.runtime.mutableStateOf
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.df_settings
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.agreement.AppHelper

/**
 * The fragment supplies the role store kv, the shared transaction field and the FragmentManager
 * that new notices go to.
 */
public class SettingsActions (private val fragment: df_settings, private val actionId: Int) :
        Function0<Any> {
    /**
     * Returns Unit from the action branches and a MutableState<Boolean> from the query branches,
     * hence the Any return type.
     */
    override fun invoke(): Any {
        return when (actionId) {
            0-> {
                // 确认重新配对：按当前角色启动对应的清理任务
                val currentRole = fragment.kv.getRole()
                // Role 1000 clears the cache and 1001 reports status; any other role launches
                // nothing but still loses its pairing below.
                when(currentRole){
                    1000->{
                        GlobalScope.launch(block = ClearCacheCoroutine())
                    }
                    1001->{
                        GlobalScope.launch(block = ReportStatusCoroutine())
                    }
                }
                // 标记为未配对
                AppHelper.setPaired(false)
                // 显示重启提示
                val df_notification = df_notification()
                df_notification.title = "温馨提示"
                df_notification.message = "本应用5秒钟后会重新启动，之后您就可以重新配对。"
                // Adding and then committing with commitNowAllowingStateLoss shows the notice
                // synchronously, even after the host has saved its state.
                fragment.transaction.add(df_notification,"dfNotification2")
                fragment.transaction.attach(df_notification)
                fragment.transaction.commitNowAllowingStateLoss()
                // A committed transaction can't run again: the next action of this dialog gets a new one.
                fragment.transaction = df_notification.parentFragmentManager.beginTransaction()
                GlobalScope.launch { restartAppCoroutine(df_notification) }
                Unit
            }
            1->{
                // 未配对，关闭设置
                fragment.dismiss()
            }
            2->{
                // 点击“重新配对”
                if(AppHelper.storage.getBoolean("isPaired", false)){
                    // 已配对的情况
                    val df_notification = df_notification().apply {
                        title = "是否确定要重新配对？"
                        message = "重新配对会先取消现有的配对，然后建立一个新的配对。"
                        positiveText = "重新配对"
                        negativeText = "不重新配对"
                        onPositive = SettingsActions(fragment,0)
                    }
                    // Both of these notices use the tag dfNotification on the parent manager,
                    // while restart notices use dfNotification2 through the shared transaction.
                    df_notification.show(fragment.parentFragmentManager,"dfNotification")
                }else{
                    // 未配对的情况，

                    // 显示通知
                    val df_notification = df_notification().apply {
                        title = "您现在还没有配对。"
                        positiveText = "知道了"
                        onPositive = SettingsActions(fragment,1 )
                    }
                    df_notification.show(fragment.parentFragmentManager,"dfNotification")
                }
            }
            // Cases 3, 5 and 7 repeat case 0's notice-and-restart steps with a fixed target role
            // (1001, 1000 and 1002), each with its own clean-up and restart job.
            3 -> {
                // 切换角色为 1001
                GlobalScope.launch(block = ClearPairingCoroutine())
                fragment.kv.setRole(1001)
                // 标记为未配对
                AppHelper.setPaired(false)
                // 显示重启提示
                val df_notification = df_notification()
                df_notification.title = "温馨提示"
                df_notification.message = "本应用5秒钟后会重新启动，重新启动后就会改变为新角色。"
                fragment.transaction.add(df_notification,"dfNotification2")
                fragment.transaction.attach(df_notification)
                fragment.transaction.commitNowAllowingStateLoss()
                fragment.transaction = df_notification.parentFragmentManager.beginTransaction()
                GlobalScope.launch { dismissAndRestartTask(df_notification) }
                Unit
            }
            // Cases 4, 6 and 8 do the same thing: close the dialog.
            4 -> {
                fragment.dismiss()
            }
            5 -> {
                // 切换角色为 1000
                GlobalScope.launch(block = SetRoleCoroutine())
                fragment.kv.setRole(1000)
                // 标记为未配对
                AppHelper.setPaired(false)
                // 显示重启提示
                val df_notification = df_notification()
                df_notification.title = "温馨提示"
                df_notification.message = "本应用5秒钟后会重新启动，重新启动后就会改变为新角色。"
                fragment.transaction.add(df_notification,"dfNotification2")
                fragment.transaction.attach(df_notification)
                fragment.transaction.commitNowAllowingStateLoss()
                fragment.transaction = df_notification.parentFragmentManager.beginTransaction()
                GlobalScope.launch { dismissAndRestartWorker(df_notification) }
                Unit
            }
            6 -> {
                fragment.dismiss()
            }
            7->{
                // 切换角色为 1002，重启后回到首页
                GlobalScope.launch(block = NavigateHomeCoroutine())
                fragment.kv.setRole(1002)
                // 标记为未配对
                AppHelper.setPaired(false)
                // 显示重启提示
                val df_notification = df_notification()
                df_notification.title = "温馨提示"
                df_notification.message = "本应用5秒钟后会重新启动，重新启动后就会回到首页。"
                fragment.transaction.add(df_notification,"dfNotification2")
                fragment.transaction.attach(df_notification)
                fragment.transaction.commitNowAllowingStateLoss()
                fragment.transaction = df_notification.parentFragmentManager.beginTransaction()
                GlobalScope.launch { dismissAndRestartJob(df_notification) }
                Unit
            }
            8->{
                fragment.dismiss()
            }
            9->{
                fragment.stateHolder
                fragment.dismiss()
            }
            // Each call builds a new MutableState, so no two callers share one; role 1000, for
            // example, gives true here and false in the branch below.
            10->{
                // 当前角色是否为 1000
                val role = fragment.kv.getRole()
                if(role == 1000){
                    mutableStateOf(true)
                }else{
                    mutableStateOf(false)
                }

            }
            else->{
                // 当前角色是否为 1001
                val role = fragment.kv.getRole()
                if(role == 1001){
                    mutableStateOf(true)
                }else{
                    mutableStateOf(false)
                }
            }
        }
    }
}
