/*
 * Implements PlatformSocket by forwarding every call unchanged to one OkHttp Android
 * SocketAdapter. Subclasses pick the adapter through the constructor and add no logic.
 */
package ssl.platform;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * PlatformSocket that hands each call to one of OkHttp's Android socket adapters.
 */
abstract class OkHttpPlatformSocket implements PlatformSocket {
    private final okhttp3.internal.platform.android.SocketAdapter adapter;

    OkHttpPlatformSocket(okhttp3.internal.platform.android.SocketAdapter adapter) {
        this.adapter = adapter;
    }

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
        // The raw list is cast without a check. Its elements must be okhttp3.Protocol values, or a
        // ClassCastException arises inside the adapter when it reads them.
        adapter.configureTlsExtensions(sslSocket, hostname, (List<Protocol>) protocols);
    }

    @Override
    public boolean isSupported() {
        return adapter.isSupported();
    }
}
