// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served): TTAdSdk. Only the
// members the app calls; init and start succeed and report through the start callback, and the
// ad manager hands out a TTAdNative whose ads are plain placeholder views.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static volatile boolean initialized;
    private static final TTAdManager MANAGER = PlaceholderAdNative::new;

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        initialized = true;
    }

    /** Reports on the main thread: success after init, otherwise a failure. */
    public static void start(Callback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initialized) {
                callback.success();
            } else {
                callback.fail(4000, "TTAdSdk.init was not called");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
