/*
 * Pulls a BottomSheetDialog's sheet view in by 8 dp from both screen edges once the dialog is
 * shown. Both kind branches run the same steps.
 */
package app.ui.listeners

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup

import com.obbetor.devicetemperaturemonitor.R
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * OnShowListener implementation for handling show events.
 *
 * It adjusts the margins of the bottom sheet view in the dialog to provide some spacing from both sides of the screen.
 */
class BottomSheetShowListener(
    val dialog: BottomSheetDialog,
    val kind: Int,
) : DialogInterface.OnShowListener {
    /**
     * The design_bottom_sheet view is looked up after show; if it is missing or its params are not
     * MarginLayoutParams, nothing changes.
     */
    override fun onShow(dialogInterface: DialogInterface) {
        when (kind) {
            0 -> {
                val shownDialog = dialogInterface as BottomSheetDialog
                val bottomSheet = shownDialog.findViewById<View>(R.id.design_bottom_sheet)

                bottomSheet?.let {

                    val context = dialog.context

                    // Converts dp to pixels by truncation, so density 2.75 gives 22 px.
                    val marginInPixels = (8 * context.resources.displayMetrics.density).toInt()

                    val layoutParams = it.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        layoutParams.setMargins(marginInPixels, 0, marginInPixels, 0)
                        // Reassigning layoutParams makes the view lay out again with the new
                        // margins.
                        it.layoutParams = layoutParams
                    }
                }
            }

            else -> {
                val shownDialog = dialogInterface as BottomSheetDialog
                val bottomSheet = shownDialog.findViewById<View>(R.id.design_bottom_sheet)

                bottomSheet?.let {

                    val context = dialog.context

                    val marginInPixels = (8 * context.resources.displayMetrics.density).toInt()

                    val layoutParams = it.layoutParams
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        layoutParams.setMargins(marginInPixels, 0, marginInPixels, 0)
                        it.layoutParams = layoutParams
                    }
                }
            }
        }
    }

}
