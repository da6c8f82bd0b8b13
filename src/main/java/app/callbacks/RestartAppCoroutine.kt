/*
 * Waits five seconds, dismisses the dialog, then restarts the application process through
 * ProcessPhoenix using the application context.
 */
package app.callbacks

import com.evlevel.oldphoneaswebcam.application
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.delay

suspend fun restartAppCoroutine(dialog: df_notification) {
    delay(5_000)
    dialog.dismiss()
    ProcessPhoenix.triggerRebirth(application.appContext)
}
