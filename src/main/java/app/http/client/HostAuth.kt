package app.http.client

import com.bytedance.sdk.openadsdk.live.ITTLiveTokenInjectionAuth
import com.bytedance.sdk.openadsdk.live.TTLiveToken

/** The host's token injection for the ad SDK's live features; the app has no live account. */
class HostAuth : ITTLiveTokenInjectionAuth {
    override fun getTokenInfo(): TTLiveToken? = null
}
