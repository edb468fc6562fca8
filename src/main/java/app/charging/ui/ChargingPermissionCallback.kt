/*
 * Receives activity results for the charging fragment, with type choosing how the result is read.
 * Type 0 ignores the result and checks overlay permission itself, continuing only if it is now
 * granted. Any other type expects a map from permission to granted flag, as returned by a
 * multiple-permission request.
 */
package app.charging.ui

import com.obbetor.devicetemperaturemonitor.R
import android.Manifest
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import app.navigation.NavigationHelper
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment

class ChargingPermissionCallback(val fragment: ChargingFragment, val type: Int) :
    ActivityResultCallback<Any> {

    override fun onActivityResult(result: Any) {
        val f = fragment
        when (type){
            0->{
                if (Settings.canDrawOverlays(f.context)) {
                    f.onPermissionsGranted()
                } else {
                    Toast.makeText(f.context, "Overlay permission is required to continue.", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                // ✅ Handle the multiple permission result
                @Suppress("UNCHECKED_CAST")
                val permissions = result as Map<*, Any?>

                // Each entry is handled on its own, so several denied entries can each open a
                // dialog. The rationale check always uses POST_NOTIFICATIONS, whatever the entry's
                // key is.
                permissions.forEach { (_, isGranted) ->
                    if (isGranted as Boolean) {
                        f.prefs?.put(true,"showAlwaysOn")
                    } else {
                        val showRequestPermission = f.activity?.let {
                            ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.POST_NOTIFICATIONS)
                        } ?: false
                        // The settings dialog opens only when no rationale should be shown, which
                        // includes the case where no activity is attached. A missing context
                        // suppresses the dialog.
                        if (f.context != null && !showRequestPermission) {
                            NavigationHelper.showSettingDialog(
                                f,
                                f.getString(R.string.setting_notification_permission),
                                f.getString(R.string.setting_notification_permission_message),
                                f.getString(R.string.setting_go_to_settings),
                                f.getString(R.string.setting_cancel)
                            )
                        }
                    }
                }
            }
        }
    }
}
