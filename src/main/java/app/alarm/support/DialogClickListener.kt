package app.alarm.support

import android.content.DialogInterface
import app.temperature.AppUtils
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity

/**
 * Buttons of MainActivity's update-request dialog: 0 asks for the update again, 1 closes the dialog.
 */
class DialogClickListener(private val activity: MainActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 0) {
            AppUtils.checkForAppUpdate(activity)
        }
    }
}
