package ssl.platform;

import javax.net.ssl.SSLSocket;

import app.net.FallbackPlatform;
import app.net.FallbackPlatformSupport;

public final class FallbackSocketAdapter implements SocketAdapter {

    @Override
    public final boolean matches(SSLSocket socket) {
        // The value read is unused. Only the field access and the check() call have any effect,
        // and the result is always false.
        boolean initialized = FallbackPlatform.initialized;
        FallbackPlatformSupport.check();

        // This adapter never matches a socket.
        return false;
    }

    @Override
    public final PlatformSocket createPlatform(SSLSocket socket) {
        return new FallbackPlatformSocket();
    }
}
