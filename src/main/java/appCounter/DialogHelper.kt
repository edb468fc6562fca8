package appCounter

import android.app.Activity
import android.app.Dialog
import ads.LoadingDialog
import com.obbetor.devicetemperaturemonitor.R

/** The loading dialog put over the screen while the app-open ad shows; AppOpenManager closes it. */
object DialogHelper {
    var dialog: Dialog? = null

    fun showLoadingDialog(activity: Activity) {
        LoadingDialog.showDialog(activity, R.string.loading_msg)
        dialog = LoadingDialog.dialog
        LoadingDialog.dialog = null
    }
}
