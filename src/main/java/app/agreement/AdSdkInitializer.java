/*
 * Starts the TTAdSdk ad SDK once per process. initSdk builds a TTAdConfig, passes it to
 * TTAdSdk.init, then calls TTAdSdk.start with a SdkStartCallback. It then sets the static
 * initialized flag, so later calls return without doing anything.
 */
package app.agreement;

import android.content.Context;

import app.http.client.HostAuth;
import app.http.client.HostSettings;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public abstract class AdSdkInitializer {
    public static boolean initialized;

    public static void initSdk(Context context) {
        if (!initialized) {
            // A HostAuth is injected only when the "use_host_auth" preference is true, and that
            // preference defaults to false. HostSettings.preferences and its prefs must already be
            // set, as both are dereferenced here.
            TTAdConfig config = new TTAdConfig.Builder()
                    .appId("YOUR_PANGLE_APP_ID")
                    .useTextureView(true)
                    .allowShowNotify(true)
                    .debug(true)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false)
                    .injectionAuth(
                            HostSettings.preferences.prefs.getBoolean("use_host_auth", false)
                                    ? new HostAuth()
                                    : null)
                    .build();

            TTAdSdk.init(context, config);
            TTAdSdk.start(new SdkStartCallback());

            // The flag is set only after init and start return, so if either throws, the flag
            // stays false and the next call tries again.
            initialized = true;
        }
    }

}
