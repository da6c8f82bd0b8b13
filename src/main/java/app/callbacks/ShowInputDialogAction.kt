/*
 * Shows the input dialog in the fragment's child fragment manager when invoked; action 0 uses the
 * tag dfInput3, and every other action uses dfInput2.
 */
package app.callbacks

import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.common.df_input

class ShowInputDialogAction(
    private val dialog: df_input,
    private val fragment: SurveillanceFragment,
    private val action: Int,
) : () -> Unit {
    override fun invoke() = when (action) {
        0 -> dialog.show(fragment.childFragmentManager, "dfInput3")
        1 -> dialog.show(fragment.childFragmentManager, "dfInput2")
        else -> dialog.show(fragment.childFragmentManager, "dfInput2")
    }
}
