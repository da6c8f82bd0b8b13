/*
 * Sets the client's flag to true through its updateFlag call.
 */
package app.connect

class ConnectFlagRoutine(
    private val udpClient: UdpClient,
) {
    suspend fun run() {
        udpClient.updateFlag(true)
    }
}
