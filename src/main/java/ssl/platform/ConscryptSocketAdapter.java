/*
 * Socket adapter that claims a socket only when the Conscrypt platform is supported and the socket
 * itself is a Conscrypt socket. For a claimed socket it supplies a ConscryptPlatformSocket.
 */
package ssl.platform;

import javax.net.ssl.SSLSocket;

import org.conscrypt.Conscrypt;

import okhttp3.internal.platform.ConscryptPlatform;

public final class ConscryptSocketAdapter implements SocketAdapter {

    @Override
    public final boolean matches(SSLSocket socket) {
        ConscryptPlatform.Companion flag = ConscryptPlatform.Companion;

        // The && short-circuits, so Conscrypt.isConscrypt runs only once the platform is known to
        // be supported.
        if (ConscryptPlatform.Companion.isSupported() && Conscrypt.isConscrypt(socket))
        {
            return true;
        } else
        {

            return false;
        }
    }

    @Override
    public final PlatformSocket createPlatform(SSLSocket socket)
    {
        // Ignores the socket and returns a new instance on every call.
        return new ConscryptPlatformSocket();
    }
}
