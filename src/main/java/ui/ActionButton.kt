/*
 * Waits 3 seconds, then switches to the main thread and dismisses the notice.
 */
package ui

import com.evlevel.oldphoneaswebcam.common.df_notification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Closes the pairing-success notice after 3 seconds.
 */
class ActionButton(private val notice: df_notification) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000)
        withContext(Dispatchers.Main) {
            // A notice that is no longer added is left alone.
            if (notice.isAdded) notice.dismiss()
        }
    }
}
