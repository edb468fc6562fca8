/*
 * Handles the result of an activity launched from BatteryFragment without reading the returned
 * ActivityResult, and instead rechecks the permission the screen was opened for: kind 0 checks
 * notification policy access, and any other kind checks write-settings permission.
 */
package app.listeners

import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment

class ActivityResultListener(
    val fragment: BatteryFragment,
    val kind: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> { // notification policy result
                // A null notificationManager counts as not granted, so the brightness sheet stays
                // open; when access is granted and the sheet value is non-null, it is dismissed.
                if (fragment.notificationManager?.isNotificationPolicyAccessGranted == true) {
                    fragment.brightnessSheetLazy.value?.dismiss()
                }
            }
            else -> { // write settings result
                if (Settings.System.canWrite(fragment.context)) {
                    // setupSettingsDialog runs only once the system reports that this app may
                    // write settings, so returning without granting the permission leaves the
                    // screen unchanged.
                    fragment.setupSettingsDialog()
                }
            }
        }
    }
}
