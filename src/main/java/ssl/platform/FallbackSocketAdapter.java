package ssl.platform;

import javax.net.ssl.SSLSocket;

import okhttp3.internal.platform.BouncyCastlePlatform;

public final class FallbackSocketAdapter implements SocketAdapter {

    @Override
    public final boolean matches(SSLSocket socket) {
        // The value read is unused. Only the field access and the isSupported() call have any effect,
        // and the result is always false.
        BouncyCastlePlatform.Companion initialized = BouncyCastlePlatform.Companion;
        BouncyCastlePlatform.Companion.isSupported();

        // This adapter never matches a socket.
        return false;
    }

    @Override
    public final PlatformSocket createPlatform(SSLSocket socket) {
        return new FallbackPlatformSocket();
    }
}
