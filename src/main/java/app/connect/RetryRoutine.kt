/*
 * Uses up one retry, clears the flag, waits five seconds, then reports the address again.
 */
package app.connect

import kotlinx.coroutines.delay

class RetryRoutine(private val udpClient: UdpClient) {
    suspend fun run() {
        udpClient.retriesLeft--
        udpClient.updateFlag(false)
        delay(5000L)
        udpClient.notifyState(
            udpClient.address,
            true,
        )
    }
}
