/*
 * Reacts to three switches, chosen by type: the charger-unplugged alert on the charging screen,
 * the screen-overlay switch on the charging-animation screen, and the temperature alarm on the
 * temperature screen. Each branch checks the permissions it needs before turning its feature on.
 * When a permission is missing, the branch unchecks its switch, stores the off state, calls its
 * service toggle with false and, where it can, opens a sheet or a permission request. Turning any
 * switch off also stores the off state and calls the service toggle with false.
 */
package app.charging.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.databinding.ChargingBinding
import com.obbetor.devicetemperaturemonitor.databinding.TemperatureBinding
import app.util.logError
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import com.obbetor.devicetemperaturemonitor.databinding.ContentBinding
import app.ui.listeners.ActionClickListener2
import app.ui.listeners.BottomSheetShowListener
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment

/**
 * The meaning of b and f depends on type. For 0, b is the ChargingFragment and f its
 * ChargingBinding. For 1, b is a Context and f the ChargingAnimationFragment. Otherwise b is the
 * TemperatureBinding and f the TemperatureFragment. A mismatched pair fails at the cast.
 */
class SwitchChangeListener( val type: Int, val b: Any, val f: Any) : CompoundButton.OnCheckedChangeListener {
    private var dispatchBusy = false

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(type){
            //alert on/off
            0->{
                Log.d("ChargerSwitch", "Switch toggled. isChecked: $isChecked, isPressed: ${buttonView?.isPressed}")

                // 🔒 Log event only when turned ON and button was pressed
                if (isChecked && buttonView?.isPressed == true) {
                    SettingsAlertHelper.logEvent("charger_unplugged_notification_click")
                }

                val b = b as ChargingFragment
                if (isChecked) {
                    val hasOverlayPermission = Settings.canDrawOverlays(b.context)
                    val hasNotificationPermission = b.context?.let {
                        // Below Android 13 the notification permission counts as granted. With no
                        // context the result is false, which sends control to the
                        // missing-permission path.
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                                ContextCompat.checkSelfPermission(it, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                    } ?: false

                    Log.d("ChargerSwitch", "Overlay permission: $hasOverlayPermission, Notification permission: $hasNotificationPermission")

                    if (hasOverlayPermission && hasNotificationPermission) {
                        b.onPermissionsGranted()
                    }else {
                        // One or both permissions missing
                        Log.d("ChargerSwitch", "Missing permission(s), showing bottom sheet or requesting.")
                        (f as ChargingBinding).chargerSwitch.isChecked = false
                        b.prefs?.put(false,"charger_unplugged_notification")
                        b.toggleService(false)


                        // Overlay permission is handled first. When both permissions are missing,
                        // only the overlay sheet appears; notification permission is requested
                        // only on a later attempt, once overlay is granted.
                        if (!hasOverlayPermission) {
                            // Show bottom sheet or dialog for overlay permission

                            val binding = ContentBinding.inflate(b.layoutInflater)

                            // With no context the dialog is null: the button still gets a listener
                            // that holds null, and nothing is shown.
                            val dialog = b.context?.let {
                                SettingsDialog(it).apply {
                                    setContentView(binding.root)
                                    setCanceledOnTouchOutside(true)
                                    setCancelable(true)
                                    setOnShowListener(BottomSheetShowListener(this, 0))
                                }
                            }
                            binding.button.setOnClickListener(ActionClickListener2(2, dialog, b))
                            dialog?.show()
                        } else {
                            if (!hasNotificationPermission) {
                                // Request post notifications
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && b.context?.let {
                                        ContextCompat.checkSelfPermission(
                                            it,
                                            Manifest.permission.POST_NOTIFICATIONS
                                        )
                                    } != PackageManager.PERMISSION_GRANTED) {
                                    b.notificationLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                                }
                            }
                        }
                    }
                } else {
                    Log.d("ChargerSwitch", "Switch turned off. Stopping alarm service.")
                    b.prefs?.put(false ,"charger_unplugged_notification")
                    b.toggleService(false)
                }

            }
            //screen overlay
            1->{
                // Here f is the fragment, and the overlay check uses the Context passed as b
                // rather than the fragment's context.
                val b = f as ChargingAnimationFragment
                if (isChecked) {
                    SettingsAlertHelper.logEvent("screen_overlay_toggle_btn_clicked")
                    if (Settings.canDrawOverlays(this.b as Context)) {
                        b.toggleChargingService(true)
                        // MainActivity.interstitialEnabled follows the overlay state: it is true
                        // only when the service is started and false whenever overlay is refused
                        // or switched off. The state is stored under the key "off", and is true
                        // when the switch is on.
                        MainActivity.interstitialEnabled = true
                        b.prefsHelper?.put(true, "off")
                    } else {
                        dispatchBusy = true
                        b.binding.headerView.switchImage.isChecked = false
                        MainActivity.interstitialEnabled = false
                        // Inflating and showing the sheet is wrapped so that any failure is logged
                        // instead of propagating out of the listener.
                        try{
                            SettingsAlertHelper.logEvent("screen_ovelay_dialog_displayed")
                            b.context?.let {
                                val binding = ContentBinding.inflate(b.layoutInflater)
                                 SettingsDialog(it).apply {
                                     setContentView(binding.root)
                                     setCanceledOnTouchOutside(true)
                                     setCancelable(true)
                                     setOnShowListener(BottomSheetShowListener(dialog =  this, kind = 1))
                                }.also {
                                    binding.button.setOnClickListener(ActionClickListener2(3, it, b))
                                    it.show()
                                }
                            }
                        }catch (e: Throwable){
                            logError("tag",e)
                        }
                    }
                } else {

                    b.toggleChargingService(false)
                    MainActivity.interstitialEnabled = false
                    b.prefsHelper?.put(false,"off")
                }

            }
            //temperature alert up/down
            else ->{
                val b = b as TemperatureBinding
                val alertSwitch = b.alarmSwitch
                // The analytics event fires only when alarmSwitch itself is pressed, not when code
                // changes its checked state.
                if (isChecked && alertSwitch.isPressed) {
                    SettingsAlertHelper.logEvent("battery_temperature_alarm")
                }
                val f = f as TemperatureFragment
                // Check for POST_NOTIFICATIONS permission for Android 13+
                val hasNotificationPermission = f.context?.let {
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                            ContextCompat.checkSelfPermission(it, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                } ?: false

                if (hasNotificationPermission) {
                    val temperatureProgressParent = b.progressParent
                    if (isChecked) {
                        temperatureProgressParent.visibility = View.VISIBLE
                        // Restore the stored alert level
                        val restoredAlertLevel = f.latestAlertLevel
                        if (restoredAlertLevel >= 0) {
                            b.slider.value = restoredAlertLevel.toFloat()
                        } else {
                            // No stored value, fall back to level 3
                            b.slider.value = 3f
                            f.latestAlertLevel = 3
                        }
                        // Update level text if possible
                        try {
                            val context = f.context
                            if (context != null) {
                                // The label list follows the fragment's unit: exactly "°C" picks
                                // label_list, and any other unit picks label_list_f.
                                val levelLabels = if (f.unit == "°C") {
                                    context.resources.getStringArray(R.array.label_list)
                                } else {
                                    context.resources.getStringArray(R.array.label_list_f)
                                }.toList()


                                // The level is used directly as an index, so level 3 needs at
                                // least four labels. An out-of-range level throws, the error is
                                // only logged, and the old text stays.
                                b.levelText.text = levelLabels[f.latestAlertLevel]
                            }
                        } catch (e: Throwable) {
                            logError("tag",e)
                        }

                        // This is saved after the label step, so the level is stored even if the
                        // label lookup fails.
                        f.prefs?.put(f.latestAlertLevel,"heatingAlert")
                    } else {
                        // Switching off stores -1, which the next switch-on reads as no stored
                        // level and replaces with 3.
                        f.latestAlertLevel = -1
                        f.prefs?.put(f.latestAlertLevel ,"heatingAlert")
                        temperatureProgressParent.visibility = View.GONE
                    }
                    // Called for both directions, after the level is stored and the panel is shown
                    // or hidden.
                    f.toggleService(isChecked)
                } else {
                    // Permission not granted, revert the switch
                    alertSwitch.isChecked = false

                    // Without permission, the stored level is cleared and the alarm stopped even
                    // when the switch was being turned off, so both paths end with the service
                    // toggled off.
                    f.prefs?.put(-1, "heatingAlert")
                    f.stopAlarm()
                    f.toggleService(false)
                }
            }
        }
            }
}
