package ssl.platform;

/**
 * PlatformSocket for BouncyCastle JSSE sockets: each call goes to OkHttp's
 * okhttp3.internal.platform.android.BouncyCastleSocketAdapter.
 */
public final class FallbackPlatformSocket extends OkHttpPlatformSocket {
    public FallbackPlatformSocket() {
        super(new okhttp3.internal.platform.android.BouncyCastleSocketAdapter());
    }
}
