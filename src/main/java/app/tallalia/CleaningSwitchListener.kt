/*
 * Reacts to the two switches on the cleaning-finished screen, with the private kind field choosing
 * which one. Kind 0 turns the charger-unplugged notification and the temperature service on or
 * off, gating the on path behind the notification permission from API 33. Kind 1 handles the
 * power-usage switch: turning it on needs system write-settings access, and turning it off
 * restores stored brightness, timeout, ringer mode and rotation before clearing the battery_saver
 * flag.
 */
package app.tallalia

import app.settings.SettingsAlertHelper.logEvent
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.widget.Button
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.ui.listeners.ActionClickListener2
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.databinding.CleaningFinishedBinding
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.listeners.DismissListener
import app.util.ViewExtensions.logException

/**
 * The two public constructors differ only in argument order: fragment first gives kind 0, binding
 * first gives kind 1, so swapping arguments silently changes behavior.
 */
class CleaningSwitchListener private constructor(private val kind: Int, private val binding: CleaningFinishedBinding, private val fragment: CleaningFinishedFragment) : CompoundButton.OnCheckedChangeListener {

        constructor(binding: CleaningFinishedBinding, fragment: CleaningFinishedFragment) : this(1, binding, fragment)

        constructor(fragment: CleaningFinishedFragment, binding: CleaningFinishedBinding) : this(0, binding, fragment)

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (kind) {
                0 -> {
                    if (isChecked) {
                        val context = fragment.context
                        if (context != null) {
                            // Below API 33 notifications need no runtime permission, so the switch
                            // is accepted at once; from 33 the permission must already be granted.
                            if (Build.VERSION.SDK_INT < 33 ||
                                ContextCompat.checkSelfPermission(
                                    context,
                                    Manifest.permission.POST_NOTIFICATIONS
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                // The preference is written before the service starts; the refusal
                                // paths store nothing, so the saved value stays as it was.
                                fragment.appPrefs?.putValue(
                                    (isChecked), "charger_unplugged_notification")
                                fragment.toggleTemperatureService(true)
                            } else {
                                // The switch is reverted before asking for permission, so it stays
                                // off until the user turns it on again after granting.
                                binding.chargerUnpluggedSwitch.isChecked = false
                                fragment.requestNotificationPermission()
                                fragment.toggleTemperatureService(false)
                            }
                        } else {
                            // A detached fragment is treated like a missing permission.
                            binding.chargerUnpluggedSwitch.isChecked =
                                false
                            fragment.requestNotificationPermission()
                            fragment.toggleTemperatureService(false)
                        }
                    } else {
                        fragment.toggleTemperatureService(isChecked)
                        fragment.appPrefs?.putValue(isChecked, "charger_unplugged_notification")
                    }
                }
                else -> {
                    logEvent("optimized_power_usage_click")

                    // isPressed limits both branches to touches by the user; changes made in code,
                    // such as the uncheck in CleaningFinishedAction kind 3, only log the click.
                    if (isChecked && binding.powerUsageSwitch.isPressed) {
                        if (Settings.System.canWrite(fragment.context)) {
                            fragment.showSettingsDialog()
                        } else {
                            // Without write access an explanation dialog is built and kept in
                            // fragment.dialog, the dialog that CleaningFinishedAction kind 3 later
                            // dismisses.
                            val dialogView = fragment.layoutInflater.inflate(R.layout.fragment_alert_system_settings_dialog, null)
                            fragment.context?.let { ctx ->
                                SettingsDialog(ctx).apply {
                                    fragment.dialog = this
                                    setContentView(dialogView)

                                    dialogView.findViewById<Button>(R.id.selectAllCheckBox)
                                        .setOnClickListener(
                                            ActionClickListener2(4, this, fragment)
                                        )

                                    // Back press and outside touches cancel the dialog, and
                                    // cancelling dismisses it, which reaches the dismiss listener
                                    // set below.
                                    fragment.dialog?.setCanceledOnTouchOutside(true)
                                    fragment.dialog?.setCancelable(true)
                                    fragment.dialog?.show()
                                    setOnDismissListener(
                                        DismissListener(1, fragment, ctx)
                                    )
                                }
                            }
                        }
                    } else if (!isChecked && binding.powerUsageSwitch.isPressed) {
                        // Restoring settings needs write access; without it only the battery_saver
                        // flag below is cleared.
                        if (Settings.System.canWrite(fragment.context)) {
                            try {
                                // Each default is read from the app_data preferences only when
                                // appPrefs reports the key; otherwise, including when appPrefs is
                                // null, the literal value is used, e.g. brightness 200.
                                if (fragment.appPrefs?.hasKey("default_brightness") == true) {
                                    fragment.appPrefs?.let {
                                        val defaultBrightness = it.context.getSharedPreferences(
                                            "app_data", Context.MODE_PRIVATE
                                        ).getInt("default_brightness", 200)
                                        fragment.setScreenBrightness(defaultBrightness)
                                    }
                                } else {
                                    fragment.setScreenBrightness(200)
                                }
                                if (fragment.appPrefs?.hasKey("default_timeout") == true) {
                                    fragment.appPrefs?.let {
                                        fragment.setScreenTimeout(
                                            it.context.getSharedPreferences(
                                                "app_data", Context.MODE_PRIVATE
                                            ).getInt("default_timeout", 30000)
                                        )
                                    }
                                } else {
                                    fragment.setScreenTimeout(30000)
                                }

                                // This is the key RingerModeCoroutine writes with the ringer mode
                                // it captured.
                                if (fragment.appPrefs?.hasKey("default_ringing_m") == true) {
                                    fragment.appPrefs?.let {
                                        fragment.changeRingMode(
                                            it.context.getSharedPreferences(
                                                "app_data",
                                                Context.MODE_PRIVATE
                                            ).getInt("default_ringing_m", 2)
                                        )
                                    }
                                } else {
                                    fragment.changeRingMode(2)
                                }
                                // Rotation follows the fragment's autoRotationEnabled flag,
                                // written as 1 to enable and 0 to disable.
                                Settings.System.putInt(
                                    fragment.context?.contentResolver,
                                    Settings.System.ACCELEROMETER_ROTATION,
                                    if (fragment.autoRotationEnabled) 1 else 0
                                )
                            }catch (t:Throwable){
                                // Any failure, such as a refused settings write, is logged and
                                // skips the remaining restore steps.
                                logException("tag", t)
                            }
                        }
                        // Cleared on every user-made uncheck, whether or not the restore ran.
                        fragment.appPrefs?.putValue(
                            (false),
                            "battery_saver"
                        )
                    }

                }
            }
        }

    }
