/*
 * Receives the result of TTAdSdk.start. Neither success nor fail reads or stores anything.
 */
package app.agreement;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class SdkStartCallback implements TTAdSdk.Callback {
    public SdkStartCallback() {
    }

    @Override
    public final void success() {
    }

    @Override
    public final void fail(int code, String message) {
    }
}
