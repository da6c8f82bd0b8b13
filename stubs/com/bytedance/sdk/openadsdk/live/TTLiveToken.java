// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served): the token that
// ITTLiveTokenInjectionAuth.getTokenInfo answers; nothing in the app reads its fields.
package com.bytedance.sdk.openadsdk.live;

public final class TTLiveToken {
}
