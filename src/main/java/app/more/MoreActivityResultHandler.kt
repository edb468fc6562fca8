/*
 * Handles results of several activity-result requests from the More screen, choosing behaviour by
 * kind: 0 rechecks overlay permission, 1 rechecks write-settings permission, 2 rechecks
 * notification policy access, and any other kind treats the result as a map from permission to
 * granted flag. Only that last case reads the result itself; the first three query the current
 * system state instead.
 */
package app.more

import android.Manifest
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import app.navigation.NavigationHelper
import androidx.core.app.ActivityCompat
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment

class MoreActivityResultHandler(
    private val fragment: MoreFragment,
    private val kind: Int
) : ActivityResultCallback<Any> {
    override fun onActivityResult(result: Any) {
        when (kind) {
            0 -> {
                // A refused overlay permission only shows a short toast; onPermissionsGranted is
                // not called.
                if (Settings.canDrawOverlays(fragment.context)) {
                    fragment.onPermissionsGranted()
                } else {
                    Toast.makeText(
                        fragment.context,
                        "Overlay permission is required to continue.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                Unit
            }
            1 -> {
                if (Settings.System.canWrite(fragment.context)) {
                    fragment.setupSystemSettings()
                }
                Unit
            }
            2 -> {
                // The dialog is dismissed only once policy access is granted, so it stays open
                // after a refusal.
                if (fragment.notificationManager.isNotificationPolicyAccessGranted) {
                    fragment.dndDialog?.dismiss()
                }
                Unit
            }
            else -> {
                val permissions = result as Map<*, *>
                var isPermissionsGranted = false
                // Every granted entry saves showAlwaysOn as true, so a single granted permission
                // among several is enough.
                for (entry in permissions.entries) {
                    val isGranted = entry.value as Boolean
                    if (isGranted) {
                        fragment.notificationHelper?.save(
                            true,
                            "showAlwaysOn"
                        )
                        isPermissionsGranted = true
                    } else {
                        val activity = fragment.activity
                        val shouldRequestRationale = activity != null &&
                            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
                        val context = fragment.context
                        // The explanatory dialog appears only when the system would not show a
                        // rationale for POST_NOTIFICATIONS, such as after a permanent denial, and
                        // only while the fragment has a context; the check uses POST_NOTIFICATIONS
                        // whatever the entry's key.
                        if (!shouldRequestRationale && context != null) {
                            val title = fragment.getString(R.string.notification_permission_title)
                            val rationale = fragment.getString(R.string.notification_rationale)
                            val button = fragment.getString(R.string.ok)
                            val str = fragment.getString(R.string.cancel)
                            NavigationHelper.showPermissionDialog(
                                fragment, title, rationale, button, str
                            )
                        }
                    }
                }
                Unit
            }
        }
    }
}
