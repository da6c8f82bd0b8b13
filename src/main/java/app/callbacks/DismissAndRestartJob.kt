/*
 * Waits five seconds, closes the given dialog, then relaunches the app in a new process through
 * ProcessPhoenix.
 */
package app.callbacks

import android.content.Context
import app.net.ProtocolUtils
import com.evlevel.oldphoneaswebcam.application
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.delay

suspend fun dismissAndRestartJob(dialog: df_notification ) {
    // If the calling coroutine is cancelled during this wait, neither the dismissal nor the
    // restart happens.
    delay(5000)
    dialog.dismiss()
    val ctx: Context? = application.appContext
    ProcessPhoenix.triggerRebirth(ProtocolUtils.appContext())
}
