/*
 * Reacts to the settings switches, with mode choosing which preference a switch drives. For the
 * floating widget, a user tap without overlay permission opens the overlay settings screen through
 * fragment.appSettingsLauncher. Otherwise the choice is saved and FloatingService is started or
 * stopped, but only once notifications are permitted. The two vibration switches save their prefs
 * only when AlarmHelper.vibrator reports hardware, and otherwise force their switch back off,
 * while the silent-mode alarm switch saves directly. Every write goes through
 * fragment.settingsPrefs, so a null settingsPrefs skips it.
 */
package app.settings

import app.alarm.AlarmHelper
import app.util.logError
import com.obbetor.devicetemperaturemonitor.databinding.ActivityAlarmBinding
import app.temperature.AdConfig
import app.temperature.AppUtils
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import app.logging.DebugLog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.CompoundButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// mode picks the switch: 0 floating widget, 1 vibrate while ringing, 2 alarm in silent mode, else vibrate in silent mode
class SettingSwitchListener(val fragment: SettingFragment, val mode: Int) : CompoundButton.OnCheckedChangeListener {

    // The binding is not kept; this listener always handles the floating widget switch.
    constructor(binding: ActivityAlarmBinding, fragment: SettingFragment) : this(fragment, 0)

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                AnalyticsTracker.logEvent("floating_widget_click")
                // isPressed separates a user tap from a programmatic setChecked. A programmatic
                // change without overlay permission falls to the else branch, and so does a tap
                // once overlay is allowed.
                if (button.isPressed && !Settings.canDrawOverlays(button.context)) {
                    try {
                        val myIntent = Intent(
                            /*action =*/ Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            /*uri =*/ Uri.parse("package:" + button.context.packageName)
                        )
                        // No pref is written on this path.
                        fragment.appSettingsLauncher.launch(myIntent)
                    } catch (e: Throwable) {
                        // A launch failure, such as no activity handling the intent, is only
                        // logged.
                        logError("tag", e)
                    }
                } else {
                    with(fragment.binding) {
                        val context = rootLayout.context
                        // The pref is saved and the service started or stopped only with the
                        // notification permission. Otherwise turning the switch on requests it and
                        // saves nothing.
                        if (AppUtils.hasNotificationPermission(context)) {
                            DebugLog.d("10 ", "TestingSwitch", isChecked)
                            fragment.settingsPrefs?.put(isChecked, "floatingWidget")
                            if (isChecked) {
                                // The service is started only if it is not running and sent STOP
                                // only if it is running, so repeated toggles to the same state
                                // send no duplicate intents.
                                if (!AppUtils.isServiceRunning(
                                        button.context,
                                        FloatingService::class.java
                                    )
                                ) {
                                    fragment.activity?.startService(
                                        Intent(
                                            button.context,
                                            FloatingService::class.java
                                        )
                                    )
                                }
                            } else {
                                if (AppUtils.isServiceRunning(
                                        button.context,
                                        FloatingService::class.java
                                    )
                                ) {
                                    fragment.activity?.let {
                                        val serviceIntent =
                                            Intent(button.context, FloatingService::class.java)
                                        // STOP is delivered as an action through startService
                                        // rather than through stopService.
                                        serviceIntent.action = "STOP"
                                        it.startService(serviceIntent)
                                    }
                                }
                            }


                            AdConfig.appScope.launch {
                                delay(1000)
                            }
                        } else {
                            // Turning the switch off without notification permission does nothing,
                            // so the saved pref keeps its old value.
                            if (isChecked) {
                                fragment.activity?.let {
                                    AppUtils.requestNotificationPermission(
                                        it,
                                        fragment.permissionLaunch
                                    )
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                // Analytics fire only for user taps, but the pref logic below runs for
                // programmatic changes too.
                if (button.isPressed) {
                    AnalyticsTracker.logEvent("settings_vibration_click")
                }
                // Without a vibrator the setting cannot be enabled, so the switch is reset
                val vibrator = AlarmHelper.vibrator
                if (vibrator != null && vibrator.hasVibrator()) {
                    fragment.settingsPrefs?.put(isChecked, "vibrate_while_ringing")
                } else {
                    // The pref is left unchanged when the switch is reset.
                    fragment.binding.vibrateWhileRingingLayout.toggleSwitch.isChecked = false
                }
            }
            2 -> {
                if (button.isPressed) {
                    AnalyticsTracker.logEvent("settings_alarm_in_silent_mode_click")
                }
                // This is saved without any hardware check.
                fragment.settingsPrefs?.put(isChecked, "alarm_in_silent")
            }
            else -> {
                if (button.isPressed) {
                    AnalyticsTracker.logEvent("settings_vibrate_in_silent_mode")
                }
                // Without a vibrator the setting cannot be enabled, so the switch is reset
                val vibrator = AlarmHelper.vibrator
                if (vibrator != null && vibrator.hasVibrator()) {
                    fragment.settingsPrefs?.put(isChecked, "vibrate_in_silent")
                } else {
                    // This resets vibrateInSilentLayout.switchWidget, a different view from the
                    // one reset in mode 1.
                    fragment.binding.vibrateInSilentLayout.switchWidget.isChecked = false
                }
            }
        }
    }}
