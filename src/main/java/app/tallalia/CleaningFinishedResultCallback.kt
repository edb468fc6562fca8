/*
 * Handles results from activity-result launchers on the cleaning-finished screen, with kind
 * choosing how the result is read. Kinds 0 and 1 ignore the payload and re-query system state
 * after the user returns from a settings screen. The default kind expects the permission map
 * produced by a multiple-permissions request.
 */
package app.tallalia

import android.Manifest
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import app.navigation.NavigationHelper

class CleaningFinishedResultCallback(private val fragment: CleaningFinishedFragment, private val kind: Int) : ActivityResultCallback<Any?> {
        override fun onActivityResult(output: Any?) {
            when (kind) {
                0 -> {
                    // A null notification manager counts as not granted, so the loading dialog
                    // stays open.
                    if (fragment.notificationManager?.isNotificationPolicyAccessGranted == true) {
                        fragment.loadingDialogLazy.dismiss()
                    }
                }

                1 -> {
                    // The user may come back without granting write access; the dialog appears
                    // only when the grant is now in place.
                    if (Settings.System.canWrite(fragment.context)) {
                        fragment.showSettingsDialog()
                    }
                }

                else -> {
                    var allPermissionsGranted = false

                    // Unchecked cast: a payload that is not a map makes this throw
                    // ClassCastException.
                    val result: MutableMap<String, Boolean> = output as MutableMap<String, Boolean>
                    // The lambda always returns false, so any() never stops early and visits every
                    // entry, acting as a plain loop.
                    result.any {
                        if (it.value) {
                            if (!allPermissionsGranted) {
                                allPermissionsGranted = true
                            }
                        } else {
                            fragment.apply {
                                val hostActivity = activity
                                // For each denied entry the settings dialog is shown when there is
                                // no host activity or no rationale would be shown for
                                // POST_NOTIFICATIONS, checked whatever permission the entry names;
                                // two such denials show it twice.
                                if ((hostActivity == null || !ActivityCompat.shouldShowRequestPermissionRationale(
                                        hostActivity,
                                        Manifest.permission.POST_NOTIFICATIONS
                                    ))
                                ) {
                                    if (context != null) {
                                        val title = getString(R.string.permission_required)
                                        val rationale = getString(R.string.notification_rationale)
                                        val positiveButtonText = getString(R.string.open_settings)
                                        val negativeButtonText = getString(R.string.cancel)
                                        NavigationHelper.showPermissionDialog(this,
                                            title,
                                            rationale,
                                            positiveButtonText,
                                            negativeButtonText
                                        )
                                    }
                                }
                            }

                        }
                        false
                    }
                }
            }
        }

    }
