/*
 * Coroutine body for GlobalScope.launch: waits 3 seconds, dismisses the given df_notification,
 * then runs onConfirm, so the callback comes after dismiss is called.
 */
package app.agreement

import com.evlevel.oldphoneaswebcam.common.df_notification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

public class DismissDialogCoroutine(
    private val dfNotification: df_notification,
    private val onConfirm: Function0<Unit>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000)
        dfNotification.dismiss()
        onConfirm()
    }
}
