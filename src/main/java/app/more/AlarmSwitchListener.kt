/*
 * Responds to a switch toggle for one of five alarm settings, chosen by the kind number given at
 * construction. Each branch first checks the permissions that alarm needs: notifications on API 33
 * and up, and for some kinds the draw-over-other-apps permission. If they are granted, it stores
 * the enabled state and threshold through the fragment's notificationHelper and calls
 * setMonitoringService. If not, it unchecks the switch, stores a disabled state and sends the user
 * to grant what is missing. It reads and writes fragment fields (savedTemperatureLevel,
 * minPercent, maxPercent, pendingMessage) and shows or hides the matching threshold views. Calling
 * setChecked from inside a branch fires any listener on that switch again with isChecked false.
 */
package app.more

import com.obbetor.devicetemperaturemonitor.R
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.ui.listeners.BottomSheetShowListener
import com.obbetor.devicetemperaturemonitor.databinding.MoreFragmentBinding
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.databinding.ContentBinding
import app.ui.listeners.ActionClickListener2
import app.util.ViewExtensions
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment

class AlarmSwitchListener(private val fragment: MoreFragment, private val binding: MoreFragmentBinding, private val kind: Int) : CompoundButton.OnCheckedChangeListener {

    /**
     * Takes the same arguments in a different order and builds an identical listener.
     */
    constructor(binding: MoreFragmentBinding, fragment: MoreFragment, kind: Int) : this(fragment, binding, kind)

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean)
    {
        // Kinds 0 to 3 have their own branches; every other value falls to the battery low branch.
        when (kind)
        {
            0 -> { // temperature alarm
                SettingsAlertHelper.logEvent("battery_temperature_alarm")
                val context = fragment.context
                // Below API 33 POST_NOTIFICATIONS is not a runtime permission, so the check counts
                // as passed there; a null context, as when the fragment is detached, counts as
                // denied.
                val permissionGranted = context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                if (permissionGranted)
                {

                    if (!isChecked)
                    {
                        // -1 marks the temperature alarm as off; the enable path below treats any
                        // value of 0 or more as a stored level.
                        fragment.savedTemperatureLevel = -1
                        fragment.notificationHelper?.save(fragment.savedTemperatureLevel, "heatingAlert")
                        binding.temperatureProgressParent.visibility = View.GONE
                    }
                    else
                    {
                        binding.temperatureProgressParent.visibility = View.VISIBLE
                        // A stored level is restored onto the slider; with no stored level, index
                        // 3 becomes the default, so a first enable from -1 shows slider 3 and
                        // label temperatureLevels[3].
                        if (fragment.savedTemperatureLevel >= 0) binding.temperatureSlider.setValue(fragment.savedTemperatureLevel.toFloat())

                        else
                        {
                            binding.temperatureSlider.setValue(3f)
                            fragment.savedTemperatureLevel = 3
                        }
                        fragment.context?.let {
                            // Only the exact string "°C" selects the Celsius labels; any other
                            // value, null included, selects the Fahrenheit array.
                            val message = fragment.pendingMessage
                            // level labels in Celsius or in Fahrenheit
                            val temperatureLevels = if (message == "°C") {
                                it.resources.getStringArray(R.array.temperature_levels).toList()
                            } else {
                                it.resources.getStringArray(R.array.temperature_levels_fahrenheit).toList()
                            }
                            // The level is used directly as an index into the label array, so it
                            // must lie inside that array's bounds.
                            binding.temperatureText.text = temperatureLevels[fragment.savedTemperatureLevel]
                        }


                        // Saving after the default is applied means the stored level matches what
                        // the slider and label show.
                        fragment.notificationHelper?.save(fragment.savedTemperatureLevel, "heatingAlert")
                    }
                    // Both the on and off paths reach this call, passing the switch state straight
                    // through.
                    fragment.setMonitoringService(isChecked);
                }
                else // notification permission denied: reset the switch and ask for it
                {
                    binding.heatingSwitch.setChecked(false)
                    fragment.notificationHelper?.save(-1, "heatingAlert")
                    // The permission prompt appears only when the user tried to turn the alarm on;
                    // turning it off while denied just clears the state.
                    if (isChecked) fragment.requestNotificationPermission()
                    fragment.setMonitoringService(false);
                }
            }
            1 -> { // charger plugged notification
                // isPressed separates a user touch from setChecked calls made in code, so only a
                // user-initiated enable is logged.
                if (isChecked && buttonView.isPressed) {
                    SettingsAlertHelper.logEvent("charger_plugged_notification_click");
                };
                if (isChecked) {
                    val context = fragment.context
                    val enabled = context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
                    // The stored flag equals the permission result, so turning this on without
                    // permission stores false instead of true.
                    fragment.notificationHelper?.save(enabled, "charger_plugged_notification");
                    fragment.setMonitoringService(enabled);
                    if (!enabled) {
                        binding.chargerPluggedSwitch.isChecked = false;
                        fragment.requestNotificationPermission();
                    }
                }
                else {
                    fragment.notificationHelper?.save(false, "charger_plugged_notification");
                    fragment.setMonitoringService(false);
                };
            }
            2 -> { // charger unplugged notification
                Log.d("ChargerSwitch", "Switch toggled. isChecked: $isChecked, isPressed: ${buttonView.isPressed}")
                if (isChecked && buttonView.isPressed) {
                    SettingsAlertHelper.logEvent("charger_unplugged_notification_click");
                };
                if (isChecked) {
                    // This alarm needs both the overlay and notification permissions; when both
                    // are present, the whole enable path is left to fragment.onPermissionsGranted.
                    val overlayGranted = Settings.canDrawOverlays(fragment.context);
                    val context = fragment.context
                    val notificationGranted = (context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED));
                    Log.d("ChargerSwitch", "Overlay permission: $overlayGranted, Notification permission: $notificationGranted");
                    if (overlayGranted && notificationGranted) {
                        fragment.onPermissionsGranted();
                    } else {
                        Log.d("ChargerSwitch", "Missing permission(s), showing bottom sheet or requesting.")
                        // When a permission is missing, the switch is reset and the disabled state
                        // stored first. Then only one permission is requested: overlay takes
                        // priority, and notifications are requested only once overlay is already
                        // granted.
                        binding.chargerUnpluggedSwitch.isChecked = false;
                        fragment.notificationHelper?.save(false, "charger_unplugged_notification");
                        fragment.setMonitoringService(false);
                        if (!overlayGranted) {
                            // bottom sheet leading to the overlay permission settings
                            val sheetHelperView = ContentBinding.inflate(fragment.layoutInflater)
                            // With a detached fragment this is null, so the action listener
                            // receives a null dialog and show is skipped.
                            val settingsDialog = fragment.context?.let {
                                SettingsDialog(it).apply {
                                    setContentView(sheetHelperView.root)
                                    setCanceledOnTouchOutside(true)
                                    setCancelable(true)
                                    setOnShowListener(BottomSheetShowListener(this, 1))
                                }
                            };
                            sheetHelperView.actionButton.setOnClickListener(ActionClickListener2(7, settingsDialog, fragment));
                            settingsDialog?.show();
                        } else if (!notificationGranted) {
                            fragment.requestNotificationPermission();
                        }
                    }
                } else {
                    Log.d("ChargerSwitch", "Switch turned off. Stopping alarm service.")
                    fragment.notificationHelper?.save(false, "charger_unplugged_notification");
                    fragment.setMonitoringService(false);
                }
            }
            3 ->
            { // battery full alarm
                SettingsAlertHelper.logEvent("battery_full_alarm")
                // Both battery alarms depend on the overlay permission, so missing it clears both
                // stored flags and both switches, whichever one was toggled.
                if (!Settings.canDrawOverlays(binding.overlaySwitch.context))
                {
                    fragment.notificationHelper?.save(false, "battery_low_notification");
                    fragment.notificationHelper?.save(false, "battery_full_notification");
                    try
                    {
                        // The settings screen opens only when the user turned the switch on; the
                        // "package:" URI points it at this app's own entry.
                        if (isChecked) fragment.startActivity(
                            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + binding.overlaySwitch.context.packageName)))
                        binding.overlaySwitch.setChecked(false)
                        binding.notificationSwitch.setChecked(false)
                    }
                    catch (e: Throwable)
                    { ViewExtensions.logError("tag", e) }

                }
                else // overlay permission is granted
                {
                    // This is a nullable Boolean that is null when the fragment is detached;
                    // comparing with == true makes null count as denied.
                    val permissionGranted = fragment.context?.let {  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true else ContextCompat.checkSelfPermission( it, Manifest.permission.POST_NOTIFICATIONS ) == PackageManager.PERMISSION_GRANTED }
                    if (permissionGranted == true) // granted notification permission
                     {
                         if (isChecked)
                         {
                             binding.progressParentFull.visibility = View.VISIBLE
                             // The threshold comes from the slider's current value, truncated by
                             // toInt, so 85.0 becomes 85 and the label reads "85%".
                             fragment.maxPercent = binding.fullThresholdSlider.value.toInt()
                             binding.fullThresholdText.text = fragment.maxPercent.toString()
                             binding.fullThresholdText.text =  fragment.maxPercent.toString() + "%";
                         }
                         else
                         {
                             // Turning the alarm off stores 80 as the threshold through the save
                             // below.
                             fragment.maxPercent = 80; // set 80% as default
                             binding.progressParentFull.visibility = View.GONE
                         }
                         fragment.notificationHelper?.save(isChecked, "battery_full_notification")
                         fragment.notificationHelper?.save(fragment.maxPercent, "battery_full_threshold")
                         fragment.setMonitoringService(isChecked);
                     } else  // notification permission not granted
                     {
                         binding.notificationSwitch.isChecked = false;
                         fragment.notificationHelper?.save(false, "battery_full_notification")
                         fragment.setMonitoringService(false);
                         // The permission request is made only when the user was turning the alarm
                         // on.
                         if (isChecked) fragment.requestNotificationPermission()
                     }
                }
            }
            else -> {  // battery low alarm
                SettingsAlertHelper.logEvent("battery_low_alarm")
                if (Settings.canDrawOverlays(binding.overlaySwitch.context))
                {
                    val permissionGranted = fragment.context?.let {  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true else ContextCompat.checkSelfPermission( it, Manifest.permission.POST_NOTIFICATIONS ) == PackageManager.PERMISSION_GRANTED }
                    if (permissionGranted == true) // granted notification permission
                    {

                        if (isChecked)
                        {
                            binding.batteryLowProgressParent.visibility =View.VISIBLE
                            // This reads the slider the same way as the full branch, so 15.0
                            // becomes minPercent 15 and the label "15%".
                            fragment.minPercent = binding.lowThresholdSlider.value.toInt();
                            binding.lowThresholdText.text = fragment.minPercent.toString()
                            binding.lowThresholdText.text = fragment.minPercent.toString() + "%";
                        }
                        else
                        {
                            // Turning the alarm off stores 20 as the low threshold through the
                            // save below.
                            fragment.minPercent = 20;
                            binding.batteryLowProgressParent.visibility = View.GONE
                        }
                        fragment.notificationHelper?.save( isChecked, "battery_low_notification")
                        fragment.notificationHelper?.save(  fragment.minPercent, "battery_low_threshold")
                        fragment.setMonitoringService(isChecked);
                    } else  // notification permission not granted
                    {
                        binding.overlaySwitch.setChecked(false)
                        fragment.notificationHelper?.save(false, "battery_low_notification")
                        if (isChecked) fragment.requestNotificationPermission()
                    }
                }
                else // overlay is denied.
                {
                    // This mirrors the full branch's overlay-denied path: both battery flags are
                    // cleared and both switches reset.
                    fragment.notificationHelper?.save(false, "battery_low_notification")
                    fragment.notificationHelper?.save(false, "battery_full_notification")
                    try
                    {
                        if (isChecked) fragment.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + binding.overlaySwitch.context.packageName)))
                        binding.overlaySwitch.setChecked(false)
                        binding.notificationSwitch.setChecked(false)
                    }
                    catch (e: Throwable)
                    { ViewExtensions.logError("tag", e) }
                }
            }
        }
    }

}
