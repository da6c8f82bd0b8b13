package app.http.client

import app.agreement.AppHelper
import app.agreement.PrefsHolder

/** Settings of the ad SDK's host: read from the app's default preferences ("use_host_auth"). */
object HostSettings {
    @JvmField
    val preferences: PrefsHolder = AppHelper.preferences
}
