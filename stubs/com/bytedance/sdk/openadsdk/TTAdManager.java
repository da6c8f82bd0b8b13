// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served): the ad manager, only
// the member the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
