// Stand-in for the streaming library (RootEncoder, JitPack only): its UDP socket holder, with the
// socket that DownloadCache.sendPacket sends through.
package udp

import java.net.DatagramSocket

/** UDP output of a stream; DownloadCache.sendPacket sends through its [socket] when open. */
class UdpSender {
    @JvmField
    var socket: DatagramSocket? = null
}
