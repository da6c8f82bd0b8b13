/*
 * Click handler for the contact dialog's buttons: index 0 opens the dialer and then dismisses the
 * dialog, and any other index only dismisses it.
 */
package app.agreement

import android.content.Intent
import android.net.Uri
import com.evlevel.oldphoneaswebcam.common.df_support

class ClientWriter(private val dialog: df_support, private val index: Int) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> {
                // ACTION_DIAL fills in the number in the dialer without placing the call.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"))
                dialog.startActivity(intent)
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }
}
