package ads

import android.app.Activity
import java.lang.ref.WeakReference

/** State of one splash ad request: the splash view, the ad, the activity and the click-eye mode. */
class ClickEyeHolder {
    @JvmField
    var view: Any? = null

    @JvmField
    var ad: Any? = null

    @JvmField
    var activityRef: WeakReference<Activity>? = null

    @JvmField
    var isClickEye: Boolean = false
}
