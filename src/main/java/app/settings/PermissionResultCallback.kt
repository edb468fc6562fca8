/*
 * Handles the results of three kinds of activity-result launches from the settings fragment, with
 * check choosing how the result is read. With check 0 the result is a map from permission to
 * granted flag, with 1 it is an ActivityResult returned from a settings screen, and any other
 * check reads a single granted Boolean. After a settings screen returns, the overlay and
 * notification permissions are checked again. Each branch writes prefs through
 * fragment.settingsPrefs, and a denial can lead to a dialog pointing the user to the app's system
 * settings.
 */
package app.settings

import com.obbetor.devicetemperaturemonitor.R
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.activity.result.ActivityResult
import app.temperature.AppUtils
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import app.actions.ActionRunnable
import app.navigation.NavigationHelper
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import android.net.Uri
import ads.LoadingDialog

/**
 * The caller must pair check with the launcher's contract type T, since the result is cast without
 * checks; a wrong pairing fails with ClassCastException at the cast.
 */
class PermissionResultCallback<T>(val fragment: SettingFragment,val check:Int):
    ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        when (check) {
            0 -> {
                // Only the POST_NOTIFICATIONS entry is acted on. Any other keys are ignored, and
                // an empty map changes nothing.
                val permissions = result as Map<String,Boolean>
                var isGranted = false
                permissions.entries.forEach {
                    if (it.key == android.Manifest.permission.POST_NOTIFICATIONS) {
                        if (it.value) {
                            // When granted, alerts are marked on under showAlwaysOn.
                            fragment.settingsPrefs?.put(true,"showAlwaysOn")
                            isGranted = true
                        } else {
                            // When denied, the switch is turned off, but only while the fragment
                            // still has a view, so a late result does not touch the binding.
                            if (fragment.view != null) {

                                fragment.binding.floatingWidgetLayout.switchView.isChecked = false
                            }
                            val activity = fragment.activity
                            // The dialog is shown when there is no activity or the shouldShowRequestPermissionRationale check
                            // fails, and only while a context exists.
                            if (!(activity != null && ActivityCompat.shouldShowRequestPermissionRationale(
                                    activity,
                                    android.Manifest.permission.POST_NOTIFICATIONS
                                )) && fragment.context != null
                            ) {
                                // shouldShowRequestPermissionRationale returns false both before
                                // the first request and after the user chose not to be asked
                                // again, so either case reaches this dialog.
                                NavigationHelper.showPermissionDialog(
                                    fragment,
                                    "Required permission",
                                    "permission denied permanently",
                                    fragment.getString(R.string.setting_go_to_settings),
                                    fragment.getString(R.string.setting_cancel)
                                )
                            }
                        }
                    }
                }
            }
            // The ActivityResult contents are never read. Only the permission state after
            // returning decides the outcome.
            1->{
                result as ActivityResult
                // Above O, the overlay permission is read directly. On O and below, the work is
                // handed to ActionRunnable after a delay.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    if (Settings.canDrawOverlays(fragment.context)) {
                        fragment.context?.let {
                            // Overlay is granted but notifications are missing on TIRAMISU or
                            // later, so the notification request is launched and the widget pref
                            // is left unchanged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                                    it,
                                    android.Manifest.permission.POST_NOTIFICATIONS
                                ) != PackageManager.PERMISSION_GRANTED) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    fragment.context?.let {
                                        if (ContextCompat.checkSelfPermission(
                                                it,
                                                android.Manifest.permission.POST_NOTIFICATIONS
                                            ) != PackageManager.PERMISSION_GRANTED
                                        ) {
                                            fragment.requestPermissionLauncherAlways.launch(
                                                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS)
                                            )
                                        }
                                    }
                                }
                            } else {
                                // Both permissions are held, or the SDK is below TIRAMISU, so the
                                // widget is turned on in prefs and in the switch; the service
                                // itself is not started here.
                                fragment.settingsPrefs?.put(true,"floatingWidget")
                                if (fragment.view != null) {
                                    fragment.binding.floatingWidgetLayout.switchView.isChecked = true
                                }
                            }
                        }
                    } else {
                        // Overlay is still denied, so the pref and switch are turned off and
                        // FloatingService is sent a STOP intent.
                        fragment.settingsPrefs?.put(false,"floatingWidget")
                        if (fragment.view != null) {
                            fragment.binding.floatingWidgetLayout.switchView.isChecked = false
                        }
                        fragment.activity?.let {
                            val serviceIntent = Intent(it, FloatingService::class.java)
                            serviceIntent.action = "STOP"
                            it.startService(serviceIntent)
                        }
                    }
                } else {
                    // A please-wait dialog shows, then ActionRunnable with code 14 runs on the
                    // main looper after 2000 ms. The handler is not kept, so the post cannot be
                    // cancelled from here.
                    fragment.activity?.let { fragmentActivity ->
                        LoadingDialog.showDialog(fragmentActivity, R.string.setting_please_wait)
                        val handler = Handler(Looper.getMainLooper())
                        val runnable = ActionRunnable(14, fragmentActivity, fragment)
                        handler.postDelayed(runnable, 2000)
                    }
                }
            }
            else -> {

                // This is a single notification-permission result.
                val granted = result as Boolean
                if (granted) {
                    // When granted, the widget switch is set up again, alerts are marked on, and
                    // the temperature settings are rebound, in that order.
                    fragment.setupFloatingWidgetSwitch()
                    fragment.settingsPrefs?.put(true,"showAlwaysOn")
                            fragment.bindTemperatureSettings()
                } else {
                    // When denied, the first denial only sets isChecking. From the next denial on,
                    // the dialog below may appear.
                    fragment.activity?.let {  fragmentActivity ->
                        if(fragment.isChecking) {
                            // The dialog is built only when no rationale would be shown and
                            // AppUtils.cachedManager is null. Since the builder is stored there
                            // below and not cleared here, later denials build no further dialog.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    fragmentActivity,
                                    android.Manifest.permission.POST_NOTIFICATIONS
                                ) && AppUtils.cachedManager==null) {
                                fragment.context?.let { context ->
                                    val settingsActionHandler = SettingsActionHandler(fragment, 7)
                                    val title = context.getString(R.string.setting_notification_permission)
                                    val message = context.getString(R.string.setting_notification_permission_message)
                                    // Non-cancelable dialog asking for the notification permission
                                    val dialogBuilder = AlertDialog.Builder(context)
                                    dialogBuilder.setCancelable(false)
                                    dialogBuilder.setTitle(title)
                                    dialogBuilder.setIcon(R.drawable.setting_ic_dialog)
                                    dialogBuilder.setMessage(message)
                                    // The builder is stored before its buttons are added, and the
                                    // steps below read it back through AppUtils.cachedManager,
                                    // which is this same builder.
                                    AppUtils.cachedManager = dialogBuilder
                                    val settingsText = context.getString(R.string.setting_open_settings)
                                    // The positive button opens this app's system details page,
                                    // where the permission can be granted by hand.
                                    dialogBuilder.setPositiveButton(settingsText) { _, _ ->
                                        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)))
                                    }
                                    val manager = AppUtils.cachedManager
                                    if (manager != null) {
                                        val cancelText = context.getString(R.string.setting_no)
                                        // The negative button runs SettingsActionHandler with code
                                        // 7.
                                        manager.setNegativeButton(cancelText) { _, _ -> settingsActionHandler.invoke() }
                                    }
                                    // A dialog is created from the cached builder and shown at
                                    // once.
                                    AppUtils.cachedManager?.create()?.show()
                                }
                            }
                        } else {
                            fragment.isChecking = true
                        }
                    }
                }

            }
        }
    }

}
