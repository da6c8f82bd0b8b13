package ssl.platform;

/**
 * PlatformSocket for Conscrypt sockets: each call goes to OkHttp's
 * okhttp3.internal.platform.android.ConscryptSocketAdapter.
 */
public final class ConscryptPlatformSocket extends OkHttpPlatformSocket {
    public ConscryptPlatformSocket() {
        super(new okhttp3.internal.platform.android.ConscryptSocketAdapter());
    }
}
