/*
 * Gathers app-wide helpers around one default MMKV store: the stored uuid and paired flag,
 * df_notification dialogs, the two agreement dialogs and full-screen window setup. The store and
 * the default preferences are fetched once, on first use of the object, from ProtocolUtils' app
 * context.
 */
package app.agreement

import android.app.Activity
import android.os.Build
import android.preference.PreferenceManager
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.FragmentManager
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.net.ProtocolUtils

object AppHelper {
    val storage: MMKV = MMKV.defaultMMKV()
    /** The name the monitor screen reads the store under. */
    val mmkv: MMKV get() = storage
    private const val IS_PAIRED = "isPaired"

    private val context = ProtocolUtils.getAppContext()
    val preferences: PrefsHolder =
        PrefsHolder().also {
            it.prefs = PreferenceManager.getDefaultSharedPreferences(context)
        }

    // 本APP所需的权限
    private val permissions: Array<String> = run {
        val permissions = arrayListOf(
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"
        )
        // POST_NOTIFICATIONS exists only from Android 13 (API 33), so older devices get just audio
        // and camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add("android.permission.POST_NOTIFICATIONS")
        }
        permissions.toTypedArray()
    }

    /**
     * Returns the stored uuid, or an empty string when none has been saved.
     */
    fun getUuid(): String{
        return AppHelper.storage.getString("uuid","").toString()
    }

    /**
     * Shows the dialog under an empty tag and launches DismissDialogCoroutine on GlobalScope,
     * which dismisses it after 3 seconds.
     */
    @JvmStatic
    fun showNotification(title: String, text: String, file: FragmentManager) {
        val iconRes: Int? = null
        val onConfirm = {
        }
        val notification = df_notification()
        notification.title = title
        notification.message = text
        iconRes?.let { notification.iconRes = it }
        notification.show(file, "")
        // 当通知显示时，启动一个协程，在3秒后关闭通知并调用 onConfirm
        GlobalScope.launch(block = DismissDialogCoroutine(notification, onConfirm))
    }
    /**
     * The positive button runs onConfirm and the negative one, always labelled 取消, runs onDismiss;
     * nothing here closes the dialog on a timer.
     */
    fun showPermissionDialog(
        title: String,
        positiveText: String,
        text: String = "",
        iconRes: Int? = null,
        primaryColor: Color = Color(0xFF30A0FF),
        secondaryColor: Color = Color(0xFF909090),
        onConfirm: () -> Unit = { },
        onDismiss: () -> Unit = {

        },
        file: FragmentManager

    ) {
        val notification = df_notification()
            .apply {
                this.title = title
                message = text
                iconRes?.let { this.iconRes = it }
                this.positiveText = positiveText
                negativeText = "取消"
                onPositive = onConfirm
                onNegative = onDismiss
            }
        notification.show(file, "")

    }
    /**
     * Stores under the key isPaired, which SettingsActions reads back by the same literal.
     */
    fun setPaired(isPaired: Boolean){
        storage.putBoolean(IS_PAIRED,isPaired)
    }

    /**
     * Lays content out behind both bars, then clears the translucent flags, as the window ignores
     * bar colours while they are set, and makes both bars transparent.
     */
    fun setFullscreen(activity: Activity) {
            // 将窗口设置为全屏模式（全面屏）
            activity.window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )

            activity.window.apply {
                // 清除半透明状态栏和导航栏标志
                attributes = attributes.apply {
                    // Clears only the two translucent bits and keeps every other flag: flags AND
                    // NOT(status OR navigation).
                    flags = flags and
                            (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION).inv()
                }

                // 设置透明状态栏和导航栏
                statusBarColor = android.graphics.Color.TRANSPARENT
                navigationBarColor = android.graphics.Color.TRANSPARENT
            }
        }

    /**
     * From API 30 the insets controller hides both bars; older versions OR the legacy immersive
     * flags into the existing ones, sticky so bars swiped into view hide again.
     */
    fun hideSystemBars(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController!!.hide(WindowInsets.Type.systemBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (window.decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_IMMERSIVE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        }
    }

    /**
     * Matches showPrivacyPolicy except for the text and the number handed to both listeners, 1
     * here and 0 there.
     */
    fun showUserAgreement(activity: Activity, file: FragmentManager) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.http_user_agreement)
        builder.setPositiveButton("同意隐私政策和用户协议", PrivacyAgreeClickListener(file, 1))
        builder.setNegativeButton("关闭", DismissClickListener(1))
        builder.show()

    }

    fun showPrivacyPolicy(activity: Activity, file: FragmentManager) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.http_privacy_agreement)
        builder.setPositiveButton("同意隐私政策和用户协议", PrivacyAgreeClickListener(file, 0) )
        builder.setNegativeButton("关闭", DismissClickListener(0))
        builder.show()

    }

}
