/*
 * Handles four kinds of permission result for the home fragment: the overlay settings screen, the
 * notification request, the storage request map and the all-files-access screen. Each branch casts
 * the result to the type its launcher returns, so the kind must match the launcher it is
 * registered with. Outcomes go back through the fragment's preferences, its floating switch and,
 * on denial, a dialog that points to system settings.
 */
package app.home

import app.settings.AnalyticsTracker.logEvent
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import app.navigation.NavigationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ads.LoadingDialog
import app.actions.ActionRunnable

class PermissionResultHandler<T>(val fragment: HomeFragment, val kind: Int) : ActivityResultCallback<T> {
    override fun onActivityResult(o: T) {
        when (kind) {
        // Result of the overlay permission screen
        0 -> {
        o as ActivityResult
            // The overlay check runs only above API 26; on API 26 itself a loading dialog is shown
            // and ActionRunnable kind 8 is posted to the main thread after 2000 ms.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                if (Settings.canDrawOverlays(fragment.context)) {
                    fragment.context?.let {
                        // With overlay granted, the widget flag is only saved once notifications
                        // are allowed: on API 33 and up without that permission the fragment asks
                        // for it first, while below API 33 the flag is saved at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                                ContextCompat.checkSelfPermission(it, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                            ) {
                                fragment.requestNotificationPermission()
                            } else {
                                fragment.preferences?.save(true, "floatingWidget")
                                // The switch is only touched while the fragment still has a view,
                                // as the result can arrive after the view is gone.
                                if (fragment.view != null) {
                                    fragment.binding.floatingRow.floatingSwitch.isChecked = true
                                }
                            }
                        } ?: run {
                        fragment.requestNotificationPermission()
                        }

                    } else {
                    // Overlay denied: the flag is cleared, the switch unchecked and
                    // FloatingService sent a STOP action.
                    fragment.preferences?.save(false, "floatingWidget")
                    if (fragment.view != null) {
                        fragment.binding.floatingRow.floatingSwitch.isChecked = false
                    }
                    fragment.activity?.let { activity ->
                        val intent = Intent(activity, FloatingService::class.java)
                        intent.action = "STOP"
                        activity.startService(intent)
                    }
                }
            } else {
                fragment.activity?.let { activity ->
                    LoadingDialog.showDialog(
                        activity = activity,
                        message = R.string.loading_msg
                    )
                    Handler(Looper.getMainLooper()).postDelayed(ActionRunnable(8, activity,fragment), 2000L)
                }
            }
        }

        // Result of the notification permission request
        1 -> {
            if (o as Boolean){
                fragment.preferences?.save(true, "showAlwaysOn")
                logEvent("notification_permission_allowed")
            } else {
                logEvent("notification_permission_denied")
                val activity = fragment.activity

                // After a denial, a false rationale means the system will not show the prompt
                // again, so the dialog sends the user to settings; with no activity the dialog is
                // also tried, but it still needs a context.
                if (
                    activity == null ||
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    fragment.context?.let {
                        NavigationHelper.showPermissionDialog(
                            fragment = fragment,
                            title = fragment.getString(R.string.notification_permission_title),
                            message = fragment.getString(R.string.notification_permission_message),
                            positiveText = fragment.getString(R.string.open_settings),
                            negativeText = fragment.getString(R.string.cancel),
                        )
                    }
                }
            }
        }

        // Result of the storage permissions request
        2 -> {
            val permissions = o as Map<*, *>
            // Granted entries are skipped; each denied entry runs the rationale check for
            // WRITE_EXTERNAL_STORAGE whatever its key, so two denied entries with no rationale
            // show the dialog twice.
            for ((_, isGranted) in permissions.entries) {
                if (isGranted as Boolean) {
                    continue
                }

                if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (fragment.context != null) {
                        NavigationHelper.showPermissionDialog(
                            fragment = fragment,
                            title = fragment.getString(R.string.storage_permission_title),
                            message = fragment.getString(R.string.storage_permission_msg),
                            positiveText = fragment.getString(R.string.open_settings),
                            negativeText = fragment.getString(R.string.cancel),
                        )
                    }
                }
            }
        }

        // Result of the "all files access" settings screen
        else -> {
            o as ActivityResult
            // From API 30 on, granted all-files access starts FragmentCheckCoroutine with a null
            // second argument in a new main-thread scope not tied to the fragment's lifecycle; if
            // access is still missing nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    CoroutineScope(Dispatchers.Main).launch(block = FragmentCheckCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)


                }
            } else {
                // Below API 30 the result only dismisses the cached exit dialog, if there is one.
                fragment.cachedExitDialog?.dismiss()
            }

        }
    }
    }
}
