/*
 * Tests the charging-animation feature end to end: the option switch on its screen, the service it
 * starts, the full-screen animation activity, the preview and the schedule dialog. The @Before
 * method sends a sticky battery broadcast at 57 of 100, so any screen reading the level shows 57%.
 * Settings pass between these pieces through the app_data preferences, written here by prefs and
 * read back by the screens, the service and the dialog. Tests on MainActivity go through open and
 * read destinations from its NavController. The service, the animation activity and the dialog are
 * built directly with Robolectric or on a plain AppCompatActivity.
 */
package com.obbetor.devicetemperaturemonitor.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.app
import com.obbetor.devicetemperaturemonitor.current
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.open
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import settings.ScheduleDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The charging animation option, its service, screen, preview and settings dialog. */
@RunWith(RobolectricTestRunner::class)
class ChargingAnimationTest {

    @Before
    fun battery() {
        // The broadcast is sticky, so receivers registered later in each test still get it. 57 of
        // 100 gives 57%, and 300 tenths is 30.0 °C.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
        )
    }

    private fun prefs(vararg values: Pair<String, Any>) {
        val editor = app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit()
        // Booleans are stored as booleans and every other value as its toString text.
        for ((key, value) in values) if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value.toString())
        // commit writes synchronously, so the values are in place before the next line builds a
        // screen or service.
        editor.commit()
    }

    @Test
    fun optionOnStartsTheServiceAndAPickedAnimationOpensThePreview() {
        ShadowSettings.setCanDrawOverlays(true)
        AdConfig.interstitialAdFlag = 0
        val activity = open(R.id.chargingAnimationFragment, splashMillis = 1_000)
        val fragment = current<ChargingAnimationFragment>(activity)
        // Setting isChecked directly fires the switch's listener. With overlays allowed, the
        // option turns on, saving off as true and starting the service.
        fragment.binding.headerView.switchImage.isChecked = true
        idle()
        assertTrue(app.getSharedPreferences("app_data", 0).getBoolean("off", false))
        // nextStartedService returns starts in order and null when none remain. Other services may
        // start first, so the loop skips them.
        var started = shadowOf(app).nextStartedService
        while (started != null && started.component?.className != ChargingAnimationService::class.java.name) {
            started = shadowOf(app).nextStartedService
        }
        assertEquals(ChargingAnimationService::class.java.name, started?.component?.className)

        val grid = fragment.binding.rvHome
        // Sixteen animations are offered.
        assertEquals(16, grid.adapter!!.itemCount)
        // Plain ints used as measure specs have mode bits 0, which is UNSPECIFIED, with sizes 1080
        // and 1920. The layout then places the first rows, so child 3 is the fourth item.
        grid.measure(1080, 1920)
        grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(3).findViewById<android.view.View>(R.id.selectionImage).performClick()
        idle(500)
        assertEquals(R.id.animationPreviewFragment, activity.navController.currentDestination?.id)
        val preview = current<AnimationPreviewFragment>(activity)
        // The preview receives the tapped position, 3.
        assertEquals(3, preview.viewModel.selectedPosition)
        Thread.sleep(300) // the battery level is read on Dispatchers.IO
        idle(500)
        assertEquals("57%", preview.binding.batteryPercentText.text.toString())

        // Back from the preview returns to Home, not to the animation list.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun allowingTheOverlayFromTheSwitchTurnsTheOptionOn() {
        AdConfig.interstitialAdFlag = 0
        val activity = open(R.id.chargingAnimationFragment, splashMillis = 1_000)
        val switch = current<ChargingAnimationFragment>(activity).binding.headerView.switchImage
        // Without overlay access the change is undone and the overlay settings screen is
        // requested.
        switch.isChecked = true
        idle()
        assertFalse(switch.isChecked)
        var asked = shadowOf(activity).nextStartedActivityForResult
        // Skips the other started-for-result requests until the overlay one, taking them in the
        // order they were started.
        while (asked.intent.action != Settings.ACTION_MANAGE_OVERLAY_PERMISSION) asked = shadowOf(activity).nextStartedActivityForResult
        // The user allows it there; like a phone's settings screen, it sets no result.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        idle()
        // The option turns on even though the result was RESULT_CANCELED, so it is the permission
        // itself that is checked again, not the result code.
        assertTrue(switch.isChecked)
        assertTrue(app.getSharedPreferences("app_data", 0).getBoolean("off", false))
    }

    @Test
    fun powerConnectedOpensTheAnimationScreen() {
        // The service starts with off already true, as the switch would leave it.
        prefs("off" to true)
        val service = Robolectric.buildService(ChargingAnimationService::class.java).create().get()
        idle()
        // Creating the service puts it in the foreground under its own notification id.
        assertEquals(ChargingAnimationService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle()
        // Power connected makes the service start BatteryAnimationActivity.
        assertEquals(BatteryAnimationActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun animationScreenShowsPercentAndDateAndClosesByTheChosenMethodAndTime() {
        // Both values are saved as the shown option strings, so the activity matches on the
        // localized text.
        prefs("item_duration_position" to app.getString(R.string._30s), "item_close_position" to app.getString(R.string.shake))
        val activity = Robolectric.buildActivity(BatteryAnimationActivity::class.java).setup().get()
        idle(1_000)
        assertEquals("57%", activity.binding.percentText.text.toString())
        // The date shows today's date in dd MMM with English month names.
        assertEquals(SimpleDateFormat("dd MMM", Locale.ENGLISH).format(Date()), activity.binding.date.text.toString())
        // Double-tap mode: a single tap does not close it
        activity.binding.main.performClick()
        // After 1 s plus 28 s, 29 s in all, the screen is still open. One more second brings it to
        // 30 s, and it has finished by itself, matching the 30s choice.
        idle(28_000)
        assertFalse(activity.isFinishing)
        idle(1_000)
        assertTrue(activity.isFinishing)

        prefs("item_duration_position" to app.getString(R.string.manual), "item_close_position" to app.getString(R.string.close_on_background))
        val tapped = Robolectric.buildActivity(BatteryAnimationActivity::class.java).setup().get()
        // With the manual duration and close-on-background, one tap finishes the screen at once,
        // with no idle needed.
        tapped.binding.main.performClick()
        assertTrue(tapped.isFinishing)
    }

    @Test
    fun dialogChoicesSurviveARestart() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A bare AppCompatActivity hosts the dialog outside the app's navigation, and the three
        // callbacks do nothing.
        val dialog = ScheduleDialog(activity, { _, _ -> }, {}, {})
        dialog.show()
        // Both rows are opened to show their option lists before pick looks for rows in them.
        dialog.viewHolder.layoutDurationSelection.performClick()
        dialog.viewHolder.layoutClosingMethodSelection.performClick()
        idle()
        pick(dialog.viewHolder.rvDurationOptions, app.getString(R.string._1m))
        pick(dialog.viewHolder.rvClosingMethodOptions, app.getString(R.string.shake))
        dialog.findViewById<TextView>(R.id.btnConfirm).performClick()

        // Confirm has saved both choices, so a new dialog built afterwards shows them as its
        // current values.
        val again = ScheduleDialog(activity, { _, _ -> }, {}, {})
        assertEquals(app.getString(R.string._1m), again.viewHolder.tvDurationValue.text.toString())
        assertEquals(app.getString(R.string.shake), again.viewHolder.tvClosingMethodValue.text.toString())
    }

    private fun pick(list: RecyclerView, option: String) {
        // Raw ints as specs measure without bounds. The 2000-pixel layout brings the options into
        // being, and first throws if no optionText matches.
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.optionText).text.toString() == option }.performClick()
    }
}
