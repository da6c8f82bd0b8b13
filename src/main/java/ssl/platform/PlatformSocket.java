/*
 * Per-socket TLS operations: whether a socket is handled, setting protocols with a hostname,
 * reading the selected protocol, and whether the implementation is supported.
 */
package ssl.platform;

import java.util.List;

import javax.net.ssl.SSLSocket;

public abstract interface PlatformSocket {
	public abstract boolean matches(SSLSocket sslSocket);

	public abstract String getSelectedProtocol(SSLSocket sslSocket);

	public abstract void setProtocols(SSLSocket sslSocket, String hostname, List protocols);

	public abstract boolean isSupported();

}
