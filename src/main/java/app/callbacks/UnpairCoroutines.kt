package app.callbacks

import app.agreement.ApiClient
import app.agreement.AppHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Tells the pairing service to drop this device's pairing, as the camera and/or as the monitor
 * (the service matches either uuid). A failed call is only logged: the restart follows anyway.
 */
open class UnpairCoroutine(
    private val asCamera: Boolean,
    private val asMonitor: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val uuid = AppHelper.getUuid()
        try {
            ApiClient.api.performUnpairing(if (asCamera) uuid else "", if (asMonitor) uuid else "").execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/** Re-pair from the camera role. */
class ClearCacheCoroutine : UnpairCoroutine(true, false)

/** Re-pair from the monitor role. */
class ReportStatusCoroutine : UnpairCoroutine(false, true)

/** Camera role changing to monitor. */
class ClearPairingCoroutine : UnpairCoroutine(true, false)

/** Monitor role changing to camera. */
class SetRoleCoroutine : UnpairCoroutine(false, true)

/** Reset to the introduction, from either role. */
class NavigateHomeCoroutine : UnpairCoroutine(true, true)
