package com.evlevel.oldphoneaswebcam

import app.agreement.AppHelper
import org.junit.rules.ExternalResource
import server.PairingServer
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Starts the pairing-service replacement on this machine for one test and points the app at it;
 * with [streamListener], also a local TCP listener that the stored `cameraRtspUrl` names.
 */
class ServiceRule(private val streamListener: Boolean = false) : ExternalResource() {
    val server = PairingServer()
    private var listener: ServerSocket? = null

    override fun before() {
        server.start(0)
        server.useForApp()
        if (streamListener) {
            val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
            listener = socket
            AppHelper.storage.putString("cameraRtspUrl", "rtsp://127.0.0.1:${socket.localPort}/cam")
        }
    }

    override fun after() {
        server.stop()
        listener?.close()
    }
}
