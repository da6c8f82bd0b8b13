/*
 * Coroutine body that waits 3 seconds and then restarts the whole app process with ProcessPhoenix
 * through the app context.
 */
package app.agreement

import com.jakewharton.processphoenix.ProcessPhoenix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.net.ProtocolUtils

public class RestartAppCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(3000)
        ProcessPhoenix.triggerRebirth(ProtocolUtils.getAppContext())
    }
}
