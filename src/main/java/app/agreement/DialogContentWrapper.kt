/*
 * Type 0 renders the dialog's Screen directly, and any other type wraps it in ComposeHost.
 */
package app.agreement

import androidx.compose.runtime.Composable
import com.evlevel.oldphoneaswebcam.common.df_support
import app.ui.ComposeHost

@Composable
fun DialogContentWrapper(type: Int, dialog: df_support) {
    when (type) {
        0 -> dialog.Screen()
        else -> ComposeHost { dialog.Screen() }
    }
}
