/*
 * Invokable action on the surveillance fragment, typed Any because one branch returns a value.
 * Code 0 returns a settings dialog builder with orientation enabled, and 1 calls finishAffinity.
 * Code 2 sends 1002 through the fragment's mmkv and starts activity_main, and any other code
 * finishes the fragment's activity.
 */
package app.callbacks

import android.content.Intent
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.activity_main
import com.evlevel.oldphoneaswebcam.application
import settings.SettingsDialogBuilder

class SurveillanceAction(
    private val fragment: SurveillanceFragment,
    private val action: Int,
) : () -> Any {
    override fun invoke(): Any = when (action) {
        // Creates the builder and hands it back to the caller
        0 -> {
            val builder = SettingsDialogBuilder(fragment.requireContext(), fragment)
            builder.renderer.orientationEnabled = true
            builder
        }
        1 -> fragment.requireActivity().finishAffinity()
        2 -> {
            fragment.mmkv.send(1002)
            fragment.requireContext().startActivity(Intent(application.appContext, activity_main::class.java))
        }
        else -> {
            fragment.activity?.finish()
            // Unit is returned explicitly because the safe call yields a nullable Unit, which the
            // non-null Any return type would reject.
            Unit
        }
    }
}
