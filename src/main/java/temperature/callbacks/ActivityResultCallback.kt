/*
 * Handles two kinds of activity result for the temperature fragment, chosen by type. With type 0
 * the result value is ignored, and the overlay permission is read again to set the floating-widget
 * switch and its stored flag. Any other type treats the result as a map from permission names to
 * grant flags. On API 33 and up, a granted overlay still leaves the switch alone and asks for
 * notification permission first.
 */
package temperature.callbacks

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import ads.LoadingDialog
import app.navigation.NavigationHelper

class ActivityResultCallback<T>(private val fragment: TemperatureFragment, private val type: Int) : androidx.activity.result.ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        if (type == 0) {
            // Above API 26 the overlay grant is read at once; on API 26 and below it is read only
            // after the delayed check further down.
            if (Build.VERSION.SDK_INT > 26) {
                // A detached fragment has no context, so the result is dropped.
                val ctx = fragment.context ?: return
                 if (Settings.canDrawOverlays(fragment.context)) {
                     // 0 is PERMISSION_GRANTED, so notification permission is requested whenever
                     // it is not yet held, and the switch and stored flag stay unchanged until
                     // then.
                     if (Build.VERSION.SDK_INT >= 33 &&
                         ContextCompat.checkSelfPermission(ctx, "android.permission.POST_NOTIFICATIONS") != 0) {
                        fragment.requestNotificationPermission()
                    } else {
                        fragment.preferenceStore?.saveBoolean(true, "floatingWidget")
                        fragment.binding.floatingSwitch.setChecked(true)
                    }
                } else {
                    // Without overlay permission the widget is stored as off, its switch is
                    // cleared, and the floating service is started with a STOP action.
                    fragment.preferenceStore?.saveBoolean(false, "floatingWidget")
                    fragment.binding.floatingSwitch.setChecked(false)
                     val activity = fragment.activity
                     if (activity != null) {
                         val intent = Intent(activity, FloatingService::class.java)
                         intent.setAction("STOP") 
                         activity.startService(intent)
                     }
                }
            } else {
                val activity = fragment.activity
                if (activity != null) {
                    // The loading dialog covers a 2000 ms wait. After that the overlay grant is
                    // read on the main thread and written, true or false, to both the stored flag
                    // and the switch.
                    LoadingDialog.showDialog(activity, R.string.setting_please_wait)
                    Handler(Looper.getMainLooper()).postDelayed({
                        LoadingDialog.dialog?.dismiss()
                        val granted = Settings.canDrawOverlays(activity)
                        fragment.preferenceStore?.saveBoolean(granted, "floatingWidget")
                        fragment.binding.floatingSwitch.setChecked(granted)
                    }, 2000L)
                }
            }
        } else {
            // Every entry is handled on its own: each granted entry sets showAlwaysOn to true, and
            // each denied entry is checked for a rationale, so several denied entries show the
            // dialog once per entry.
            val map = result as Map<*, *>
            var notificationsGranted = false
             for (bb in map.entries) {
                 val isGranted = bb.value as Boolean
                 if (isGranted) {
                     fragment.preferenceStore?.saveBoolean(true, "showAlwaysOn")
                     notificationsGranted = true
                 } else {
                      val activity = fragment.activity
                      // When the system still wants a rationale, no dialog is shown. Otherwise the
                      // denial counts as permanent and a dialog with settings and cancel buttons
                      // appears.
                      if (activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS")) {
                           // The system can still show the request, so no dialog here
                      } else {
                           if (fragment.context != null) {
                                val positiveButtonText = fragment.getString(R.string.button_text_settings)
                                val negativeButtonText = fragment.getString(R.string.button_text_cancel)
                                NavigationHelper.showAlertDialog(
                                    fragment, 
                                    "Required permission", 
                                    "permission denied permanently", 
                                    positiveButtonText,
                                    negativeButtonText
                                )
                           }
                      }
                 }
             }
        }
    }
}
