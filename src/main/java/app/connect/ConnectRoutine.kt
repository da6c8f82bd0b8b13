/*
 * Connects a UdpClient to an address by validating and splitting it with the client's pattern,
 * opening a connected DatagramSocket and exchanging two ConnectionInfo messages. Success fills the
 * client's shared state and starts its worker, while each early exit or failure is reported
 * through Helpers.runAction.
 */
package app.connect

import app.actions.ClientAction
import app.extensions.PathInfo
import app.protocol.ConnectionInfo
import app.protocol.ConnectionKind
import app.protocol.ConnectionPhase
import app.support.Wrapper
import app.util.Helpers
import java.net.DatagramSocket
import java.net.InetAddress

class ConnectRoutine(
    private val address: String?,
    private val clientUdp: UdpClient,
) {
    suspend fun run() {
        // With no address the client stops running and no socket is made.
        if (address == null) {
            clientUdp.running = false
            Helpers.runAction(ActionButton(clientUdp, 0))
            return
        }
        clientUdp.address = address
        Helpers.runAction(ClientAction(6, clientUdp, address))
        val matchResult2 = clientUdp.urlPattern.matcher(address)
        if (!matchResult2.matches()) {
            clientUdp.running = false
            Helpers.runAction(ActionButton(clientUdp, 1))
            return
        }
        // Group 1 is the host, group 2 the optional port, groups 3 and 4 make up the path
        var group = matchResult2.group(1) ?: ""
        val group2 = matchResult2.group(2)
        // When group 2 is absent, the port falls back to 8888.
        val parseInt = if (group2 != null) Integer.parseInt(group2) else 8888
        val group3 = matchResult2.group(4)
        // An empty or absent group 4 adds nothing, while a value such as "live" becomes "/live".
        val path = if (group3 == null || group3.length == 0) "" else "/" + matchResult2.group(4)
        val accept = (matchResult2.group(3) + path).trim()
        clientUdp.state.host = group
        var error: Throwable? = null
        try {
            val wrapper = Wrapper(13, false)
            clientUdp.connection = wrapper
            val byName = InetAddress.getByName(group)
            val socket = DatagramSocket()
            wrapper.target = socket
            socket.connect(byName, parseInt)
            (wrapper.target as DatagramSocket?)?.soTimeout = 5000
            // Dividing nanoseconds by 1000 gives microseconds, so 2,000,000 ns becomes 2,000.
            clientUdp.state.startTimeMicros = System.nanoTime() / 1000
            // Send an empty request first, then answer with a conclusion built from the reply
            clientUdp.state.send(clientUdp.connection, ConnectionInfo())
            val info = ClientState.info(clientUdp.connection)
            // The conclusion copies the peer's version, sequence number, MTU, window, socket id,
            // cookie and IP, and adds the path built above.
            clientUdp.state.send(clientUdp.connection, ConnectionInfo(info.version, ConnectionKind.NONE, 5, info.initialSequenceNumber, info.mtu, info.maxFlowWindowSize, ConnectionPhase.CONCLUSION, info.socketId, info.synCookie, info.ipAddress, PathInfo(accept)))
            val info2 = ClientState.info(clientUdp.connection)
            val code: Int = info2.phase.value
            // Response codes 1000..1017 are reported instead of completing the connection
            if (code in 1000..1017) {
                Helpers.runAction(ClientAction(8, clientUdp, info2))
                return
            }
            // Only a reply outside that range reaches here, and its socket id, MTU and sequence
            // number become the client's state.
            clientUdp.state.socketId = info2.socketId
            clientUdp.state.mtu = info2.mtu
            clientUdp.state.sequenceNumber = info2.initialSequenceNumber
            Helpers.runAction(ActionButton(clientUdp, 2))
            clientUdp.worker.connection = clientUdp.connection
            clientUdp.worker.start()
            clientUdp.onConnected()
        } catch (th: Throwable) {
            // A failure anywhere from resolving the host to the end of the exchange is kept here
            // and reported after the try block.
            error = th
        }
        if (error != null) {
            Helpers.runAction(ClientAction(7, clientUdp, error))
        }
    }
}
