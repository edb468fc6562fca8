/*
 * Opens the battery, charging, More and junk-cleaning result screens inside MainActivity and
 * checks what they show and what they write back. Inputs are set through Robolectric shadows: a
 * sticky ACTION_BATTERY_CHANGED broadcast, BatteryManager int properties, the write-settings
 * app-op, overlay access and runtime permissions. Effects are read from the app_data prefs,
 * Settings.System values, started activities, shown dialogs and the queue of intents started at
 * TemperatureMonitoringService. The helpers idle the main looper after each input, so receivers,
 * listeners and posted work run before assertions.
 */
package com.obbetor.devicetemperaturemonitor.battery

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.slider.Slider
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.app
import com.obbetor.devicetemperaturemonitor.current
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.open
import com.obbetor.devicetemperaturemonitor.prefs
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

/** Battery screen, charging screen, More screen and the power-saving dialog, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class BatteryScreensTest {

    /** The sticky battery broadcast: status 2 is charging, plugged 1 is AC, voltage in mV. */
    @Suppress("DEPRECATION")
    private fun battery(level: Int, status: Int, plugged: Int, voltage: Int, health: Int) {
        // Sticky, so a screen opened afterwards still gets this state when it registers for the
        // action, and a later call replaces it. With scale 100 the level is already a percentage.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("present", true).putExtra("level", level)
                .putExtra("scale", 100).putExtra("status", status).putExtra("plugged", plugged)
                .putExtra("voltage", voltage).putExtra("health", health).putExtra("technology", "Li-ion")
                .putExtra("temperature", 312)
        )
        // Lets receivers on the main looper handle the broadcast before the caller asserts.
        idle(500)
    }

    private fun batteryManager(property: Int, value: Int) =
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(property, value)

    /**
     * Sets the WRITE_SETTINGS op for this app's uid to allowed or errored.
     */
    private fun canWriteSettings(allowed: Boolean) =
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )

    /**
     * The view is held pressed during the click as a touch would leave it, so a handler that
     * checks isPressed takes it as the user's tap. The 700 ms idle lets dialogs and posted work
     * appear.
     */
    private fun press(view: View) {
        view.isPressed = true
        view.performClick()
        view.isPressed = false
        idle(700)
    }

    /**
     * Drains the shadow's queue of started services, so each call returns only starts since the
     * previous one; a lone call before the action under test discards earlier starts. Only the
     * action of intents at TemperatureMonitoringService is kept.
     */
    private fun startedActions() = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == TemperatureMonitoringService::class.java.name }
        .map { it.action }.toList()

    @Test
    fun batteryScreenShowsVoltageTechnologyHealthChargerAndCapacity() {
        // Charge counter 3,000,000 µAh at 75% capacity gives the expected 3,000,000 / 0.75 =
        // 4,000,000 µAh, shown as 4000 mAh.
        batteryManager(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 3_000_000)
        batteryManager(BatteryManager.BATTERY_PROPERTY_CAPACITY, 75)
        // Level 60, charging (2), AC (1), 4123 mV shown rounded as 4.1 v, health good (2).
        battery(60, 2, 1, 4123, 2)
        val binding = current<BatteryFragment>(open(R.id.batteryFragment)).binding
        assertEquals("4.1 v", binding.voltageText.text.toString())
        assertEquals("Li-ion", binding.statusText.text.toString())
        assertEquals(app.getString(R.string.good_health), binding.healthText.text.toString())
        assertEquals(app.getString(R.string.connected), binding.chargerStateText.text.toString())
        assertEquals("60", binding.tvPercentage.text.toString())
        assertEquals("4000 mAh", binding.capacityText.text.toString())

        // Replaces the sticky state while the screen is open: discharging (3), unplugged (0), 3900
        // mV, health overheat (3). The views follow without reopening.
        battery(59, 3, 0, 3900, 3)
        assertEquals(app.getString(R.string.disconnected), binding.chargerStateText.text.toString())
        assertEquals("3.9 v", binding.voltageText.text.toString())
        assertEquals(app.getString(R.string.over_heat), binding.healthText.text.toString())
    }

    @Test
    fun batteryScreenChargerSwitchKeepsTheSavedFlagAndFollowsItsChanges() {
        prefs.edit().putBoolean("charger_unplugged_notification", true).commit()
        val binding = current<BatteryFragment>(open(R.id.batteryFragment)).binding
        assertTrue(binding.chargerPlugSwitch.isChecked)
        // Opening the screen leaves the saved flag as it was.
        assertTrue(prefs.getBoolean("charger_unplugged_notification", false))

        // Changed outside the screen, the switch follows the pref once the looper runs.
        prefs.edit().putBoolean("charger_unplugged_notification", false).commit()
        idle(100)
        assertFalse(binding.chargerPlugSwitch.isChecked)
    }

    @Test
    fun chargingScreenShowsStatusHealthPowerPolledCurrentAndProgress() {
        // BatteryManager reports current in µA: 1,500,000 and 1,200,000 are expected as 1500 mA
        // and 1200 mA.
        batteryManager(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1_500_000)
        batteryManager(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, 1_200_000)
        battery(60, 2, 1, 4000, 2)
        val binding = current<ChargingFragment>(open(R.id.chargingFragment)).binding
        Thread.sleep(3_500) // the view model's executor polls the current after 3 s
        idle(500)
        assertEquals(app.getString(R.string.charging), binding.thirdValueText.text.toString())
        assertEquals(app.getString(R.string.good_health), binding.fifthValueText.text.toString())
        // The expected 6 Watts equals the 4000 mV voltage times the 1.5 A current now.
        assertEquals("6 Watts", binding.sixthValueText.text.toString())
        assertEquals("1500 mA", binding.firstValueText.text.toString())
        assertEquals("1200 mA", binding.secondValueText.text.toString())
        // Progress follows the broadcast level of 60.
        assertEquals(60, binding.progressIndicator.progress)
    }

    @Test
    fun statusAndHealthFollowTheBatteryManagerCodes() {
        // Discharging (3) with health dead (4); power is expected as N/A here.
        battery(40, 3, 0, 3800, 4)
        val binding = current<ChargingFragment>(open(R.id.chargingFragment)).binding
        assertEquals(app.getString(R.string.discharging), binding.thirdValueText.text.toString())
        assertEquals(app.getString(R.string.status_dead), binding.fifthValueText.text.toString())
        assertEquals("N/A", binding.sixthValueText.text.toString())
        // Status 5 is full, which the screen shows as not available; health 3 is overheat.
        battery(100, 5, 1, 4200, 3)
        assertEquals(app.getString(R.string.not_available), binding.thirdValueText.text.toString())
        assertEquals(app.getString(R.string.over_heat), binding.fifthValueText.text.toString())
    }

    @Test
    fun chargerUnpluggedSwitchSavesItsPrefAndStartsOrStopsTheService_refusedOverlayLeavesItOff() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(false)
        val activity = open(R.id.chargingFragment)
        val binding = current<ChargingFragment>(activity).binding
        // Discards service starts made while opening the screen.
        startedActions()
        // With overlays refused the switch stays off, the pref is written false and a dialog with
        // an action button is shown.
        press(binding.notificationSwitch)
        assertFalse(binding.notificationSwitch.isChecked)
        assertFalse(prefs.getBoolean("charger_unplugged_notification", true))
        assertNotNull(ShadowDialog.getLatestDialog()?.findViewById(R.id.actionButton))

        ShadowSettings.setCanDrawOverlays(true)
        press(binding.notificationSwitch)
        assertTrue(binding.notificationSwitch.isChecked)
        assertTrue(prefs.getBoolean("charger_unplugged_notification", false))
        // Exactly one START reached the service from this press.
        assertEquals(listOf("START"), startedActions())

        // Without the notification permission the switch asks for it; refused for good, a dialog points to settings.
        press(binding.notificationSwitch)
        // Revoked between the presses, so the next press finds no notification permission.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        press(binding.notificationSwitch)
        // The permission request goes out as an activity for result; answering it with
        // PERMISSION_DENIED plays a refusal.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_DENIED)))
        idle(500)
        // The latest dialog must carry the message that sends the user to settings for the
        // permission.
        assertEquals(app.getString(R.string.setting_notification_permission_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun moreScreenAlarmsSaveTheirPrefsAndThresholdsAndStartTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(true)
        val binding = current<MoreFragment>(open(R.id.notificationFragment)).binding
        // Discards service starts made while opening the screen.
        startedActions()
        press(binding.swBatteryFull)
        assertTrue(prefs.getBoolean("battery_full_notification", false))
        // Turning the full-battery alarm on saves a threshold of 80 with it; moving the slider
        // then overwrites it.
        assertEquals(80, prefs.getInt("battery_full_threshold", 0))
        binding.sliderMaxTempValues.value = 90f
        assertEquals(90, prefs.getInt("battery_full_threshold", 0))
        assertEquals("90%", binding.maxTemp.text.toString())

        press(binding.temperatureAdjuster)
        // The pref holds the slider's own value, 3 on switching on and 5 after the move, while the
        // label shows 45°C for 5.
        assertEquals(3, prefs.getInt("heatingAlert", -1))
        binding.slider.value = 5f
        assertEquals(5, prefs.getInt("heatingAlert", -1))
        assertEquals("45°C", binding.heatingValue.text.toString())
        // contains rather than equals, since the presses above may have started the service more
        // than once.
        assertTrue(startedActions().contains("START"))
    }

    @Test
    fun moreScreenWithoutOverlayAccessTurnsTheBatteryAlarmsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowSettings.setCanDrawOverlays(false)
        val activity = open(R.id.notificationFragment)
        val binding = current<MoreFragment>(activity).binding
        // Without overlay access the low-battery switch is turned back off, its pref written
        // false, and the overlay permission screen opened.
        press(binding.swBatteryLow)
        assertFalse(binding.swBatteryLow.isChecked)
        assertFalse(prefs.getBoolean("battery_low_notification", true))
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun powerSavingDialogAppliesTheSettingsAndSwitchingOffRestoresTheSavedDefaults() {
        canWriteSettings(true)
        val resolver = app.contentResolver
        // Seeded values that applying must record and switching off must put back.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 120)
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60_000)
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        val activity = open(R.id.batteryFragment)
        val binding = current<BatteryFragment>(activity).binding

        press(binding.powerUsageSwitch)
        val dialog = ShadowDialog.getLatestDialog()
        // Brightness set to 40 and auto-rotate switched off before applying. The dialog also sets
        // a 15,000 ms screen timeout that the test never chooses.
        dialog.findViewById<Slider>(R.id.brightnessSlider).value = 40f
        press(dialog.findViewById(R.id.autoRotateSwitch))
        press(dialog.findViewById(R.id.btnApply))
        assertEquals(40, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(15_000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
        assertTrue(prefs.getBoolean("battery_saver", false))
        // The brightness from before applying is kept as default_brightness, 120.
        assertEquals(120, prefs.getInt("default_brightness", 0))
        assertTrue(binding.powerUsageSwitch.isChecked)

        // Switching off restores all three seeded values.
        press(binding.powerUsageSwitch)
        assertEquals(120, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(60_000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
        assertFalse(prefs.getBoolean("battery_saver", true))

        // Applied again, then undone from the junk-cleaning result, which reads the same saved defaults.
        press(binding.powerUsageSwitch)
        // Each press of the switch opens a new dialog, so it is fetched again each time.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.autoRotateSwitch))
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btnApply))
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
        // The result screen is opened with its cleaned_data argument.
        activity.navController.navigate(R.id.cleanSuccessFragment, bundleOf("cleaned_data" to "1MB"))
        idle(500)
        // Its switch undoes the saver just as the battery screen's does: timeout and rotation are
        // back to the seeded values.
        press(current<CleaningFinishedFragment>(activity).binding!!.powerUsageSwitch)
        assertEquals(60_000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
    }

    /**
     * Without write access, pressing the switch opens an info sheet. Its okay button starts the
     * write-settings screen for a result, the switch falls back off and battery_saver stays false.
     */
    @Test
    fun withoutWriteSettingsTheInfoSheetAsksForIt_andTheSwitchGoesBackOff() {
        canWriteSettings(false)
        val activity = open(R.id.batteryFragment)
        val binding = current<BatteryFragment>(activity).binding
        press(binding.powerUsageSwitch)
        press(ShadowDialog.getLatestDialog().findViewById(R.id.okay))
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        assertFalse(binding.powerUsageSwitch.isChecked)
        assertFalse(prefs.getBoolean("battery_saver", false))
    }
}
