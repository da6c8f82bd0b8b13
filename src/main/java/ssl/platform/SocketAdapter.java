/*
 * Decides whether it handles an SSL socket and creates the matching PlatformSocket.
 */
package ssl.platform;

import javax.net.ssl.SSLSocket;

public abstract interface SocketAdapter {
	public abstract boolean matches(SSLSocket socket);

    PlatformSocket createPlatform(SSLSocket socket);
}
