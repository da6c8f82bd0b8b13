/*
 * Shows a long toast, through the application context, asking for agreement.
 */
package app.agreement

import android.widget.Toast
import com.evlevel.oldphoneaswebcam.application

fun disagreeToast() {
    Toast.makeText(
        application.appContext,
        "您如果不同意，我们将无法为您提供服务，请您点击同意",
        Toast.LENGTH_LONG
    ).show()
}
