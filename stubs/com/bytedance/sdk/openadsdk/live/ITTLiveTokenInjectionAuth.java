// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served): the host-auth hook
// that TTAdConfig.Builder.injectionAuth takes.
package com.bytedance.sdk.openadsdk.live;

public interface ITTLiveTokenInjectionAuth {
    TTLiveToken getTokenInfo();
}
