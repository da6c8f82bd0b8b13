/*
 * Runs one of two fragment actions when invoked. Mode 0 returns a settings dialog builder with
 * orientation enabled; any other mode calls finishAffinity and returns Unit.
 */
package ui

import com.evlevel.oldphoneaswebcam.rotation.CameraFragment
import stream.SettingsDialogBuilder

class ContextLambda(val fragment: CameraFragment, val mode: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (mode) {
            0 -> SettingsDialogBuilder(fragment.requireContext(), fragment).apply {
                renderer.orientationEnabled = true
            }
            else -> {
                fragment.requireActivity().finishAffinity()
                Unit
            }
        }
    }
}
