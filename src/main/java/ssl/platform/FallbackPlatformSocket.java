package ssl.platform;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * PlatformSocket for BouncyCastle JSSE sockets: each call goes to OkHttp's
 * okhttp3.internal.platform.android.BouncyCastleSocketAdapter.
 */
public final class FallbackPlatformSocket implements PlatformSocket {
    private final okhttp3.internal.platform.android.BouncyCastleSocketAdapter adapter =
            new okhttp3.internal.platform.android.BouncyCastleSocketAdapter();

    @Override
    public boolean matches(SSLSocket sslSocket) {
        return adapter.matchesSocket(sslSocket);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        return adapter.getSelectedProtocol(sslSocket);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setProtocols(SSLSocket sslSocket, String hostname, List protocols) {
        adapter.configureTlsExtensions(sslSocket, hostname, (List<Protocol>) protocols);
    }

    @Override
    public boolean isSupported() {
        return adapter.isSupported();
    }
}
