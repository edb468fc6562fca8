/*
 * Keeps at most one progress dialog alive through the shared dialog field. Each showDialog call
 * dismisses the previous dialog, then builds a new one that cannot be cancelled, with a spinner
 * next to the given string resource.
 */
package ads

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** The "loading ad" dialog shown just before a full-screen ad; the ad callbacks dismiss it. */
object LoadingDialog {
    var dialog: Dialog? = null

    fun showDialog(activity: Activity, message: Int) {
        // For a finishing or destroyed activity no dialog is built, and any earlier dialog is left
        // as it was.
        if (activity.isFinishing || activity.isDestroyed) return
        dialog?.dismiss()
        val content = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(activity))
            addView(TextView(activity).apply { setText(message); setPadding(32, 0, 0, 0) })
        }
        dialog = Dialog(activity).apply {
            setContentView(content)
            setCancelable(false)
            show()
        }
    }
}
