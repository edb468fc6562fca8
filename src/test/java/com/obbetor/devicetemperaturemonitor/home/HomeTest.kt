/*
 * Drives the home screen, the temperature screen and the floating-bubble service under
 * Robolectric. Each test opens MainActivity at one destination through the shared open and current
 * helpers, then acts on view bindings. Battery readings reach the screens only through the sticky
 * ACTION_BATTERY_CHANGED broadcast that battery sends, so every temperature assertion follows a
 * call to it. Results are read back from three places: view text and colour, the preferences
 * behind prefs, and the intents the shadow application records as started services or activities.
 * Overlay, notification and AppOps state are set on shadows before the click that depends on them.
 */
package com.obbetor.devicetemperaturemonitor.home

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.app
import com.obbetor.devicetemperaturemonitor.current
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.open
import com.obbetor.devicetemperaturemonitor.prefs
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSettings

/** Home, temperature screen and floating widget, started from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /** The battery's sticky broadcast; the temperature is in tenths of a degree Celsius. */
    @Suppress("DEPRECATION")
    private fun battery(tenths: Int) {
        // The extras describe a present battery at 80 of 100, so only the temperature changes
        // between calls. Because the broadcast is sticky, a receiver registered later still
        // receives the latest one.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", tenths).putExtra("present", true)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("status", 3)
        )
        // Gives the main looper 500 ms so the screens' receivers handle the broadcast before the
        // caller reads any text.
        idle(500)
    }

    /**
     * Pairs the shown text with its current text colour, an ARGB int comparable to
     * Color.parseColor, so one assertEquals checks both.
     */
    private fun status(text: TextView) = text.text.toString() to text.currentTextColor

    @Test
    fun homeShowsStatusColourAndUnitOfTheBatteryTemperature() {
        val binding = current<HomeFragment>(open(R.id.homeFragment)).binding
        // 385 tenths is 38.5 °C, inside the slightly-high band that the next test pins between 35
        // and 40.
        battery(385)
        assertEquals(app.getString(R.string.slightly_high) to Color.parseColor("#ff8800"), status(binding.temperatureText))
        // The home unit line uses one decimal and a space before ℃, unlike the temperature
        // screen's "38.5℃".
        assertEquals("38.5 ℃", binding.unitText.text.toString())
        // 420 is 42.0 °C, above 40, so both the label and its colour switch to critical.
        battery(420)
        assertEquals(app.getString(R.string.critical) to Color.parseColor("#DF4545"), status(binding.temperatureText))
        assertEquals("42.0 ℃", binding.unitText.text.toString())
    }

    @Test
    fun statusBands_normalUpTo35_criticalAbove40() {
        val binding = current<HomeFragment>(open(R.id.homeFragment)).binding
        // The bands are checked at their edges. 350 (35.0) is still normal, 400 (40.0) is still
        // slightly high and 401 (40.1) is already critical, so the critical band starts just above
        // 40.
        battery(350)
        assertEquals(app.getString(R.string.normal) to Color.parseColor("#06C276"), status(binding.temperatureText))
        battery(400)
        assertEquals(app.getString(R.string.slightly_high), binding.temperatureText.text.toString())
        battery(401)
        assertEquals(app.getString(R.string.critical), binding.temperatureText.text.toString())
    }

    @Test
    fun temperatureCardOpensTheTemperatureScreen() {
        val activity = open(R.id.homeFragment)
        current<HomeFragment>(activity).binding.temperatureCard.performClick()
        // The 5 s idle leaves room for the navigation to complete before the current destination
        // is read.
        idle(5_000)
        assertEquals(R.id.temperatureFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun bottomBarCentreButtonLeavesTheTemperatureLabelReadable() {
        val activity = open(R.id.temperatureFragment)
        // The centre button belongs to the activity's layout, not the fragment's, so it is read
        // from the activity binding.
        val button = activity.binding.junkBtn
        val item = activity.binding.bottomNavigationView.findViewById<View>(R.id.temperatureFragment)
        // Material's navigation item holds a small and a large label view. single picks the one
        // that is shown and throws if none or both are visible.
        val label = listOf(com.google.android.material.R.id.navigation_bar_item_small_label_view,
            com.google.android.material.R.id.navigation_bar_item_large_label_view)
            .map { item.findViewById<TextView>(it) }.single { it.isShown }
        // Returns the view's top y in window coordinates; getLocationInWindow fills the array as
        // [x, y].
        fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]
        assertTrue(button.isShown)
        // the button ends above the label's text: its baseline less the text's height
        assertTrue(top(button) + button.height <= top(label) + label.baseline - label.textSize)
    }

    @Test
    fun junkCardAsksForAllFilesAccess_thenOpensTheCleaner() {
        ShadowEnvironment.addExternalDir("emulated") // the volume Environment checks access for
        // The AppOps shadow lets the test switch all-files access for this app's uid between
        // ignored and allowed without a settings screen.
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        val activity = open(R.id.homeFragment)
        val card = current<HomeFragment>(activity).binding.tallaLia
        // With the op ignored, clicking the card shows a permission dialog instead of navigating.
        // The visible settings button is the evidence.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_IGNORED)
        card.performClick()
        idle(1_000)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOpenPermissionSettings).isShown)
        ShadowDialog.getLatestDialog().dismiss()
        // Access is granted only after the dialog is dismissed, so the second click passes the
        // check and navigates to the cleaner.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        idle(1_000) // past the click debounce
        card.performClick()
        idle(3_000)
        assertEquals(R.id.junkFragment, activity.navController.currentDestination?.id)
    }

    @Test
    fun unitToggleIsSavedShownAndSentToTheServices() {
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The ActivityManager shadow reports both services as running, the state in which the test
        // expects the unit change to be sent to them.
        shadowOf(activityManager).setServices(listOf(FloatingService::class.java, TemperatureMonitoringService::class.java).map {
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, it) }
        })
        val activity = open(R.id.temperatureFragment)
        val binding = current<TemperatureFragment>(activity).binding
        battery(385)
        // The temperature screen writes the value with no space before ℃.
        assertEquals("38.5℃", binding.temperatureText.text.toString())

        val fahrenheit = binding.unitToggleGroup.findViewById<TextView>(R.id.btnFahrenheit)
        // Marked pressed before the click, as a real touch would leave it.
        fahrenheit.isPressed = true
        fahrenheit.performClick()
        idle(500)
        // The saved unit is the symbol itself. 38.5 °C × 9/5 + 32 = 101.3, shown with one decimal
        // and the ℉ sign.
        assertEquals("°F", prefs.getString("temperatureUnit", null))
        assertEquals("101.3℉", binding.temperatureText.text.toString())
        // generateSequence keeps taking the next recorded start until the shadow returns null.
        // started therefore holds every start recorded so far, in order, and any() ignores the
        // unrelated ones.
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertTrue(started.any { it.component?.className == FloatingService::class.java.name && it.action == "UPDATE" })
        assertTrue(started.any { it.action == "UNIT" && it.getStringExtra("unit") == "°F" })
    }

    @Test
    fun alertSwitchAndSliderSaveTheLevel_offSavesMinusOne() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val binding = current<TemperatureFragment>(open(R.id.temperatureFragment)).binding
        // Turning the alert switch on saves level 3 under heatingAlert. Each getInt default
        // differs from the expected value, so a missing key fails.
        binding.temperatureSwitch.isPressed = true
        binding.temperatureSwitch.performClick()
        idle(500)
        assertEquals(3, prefs.getInt("heatingAlert", -1))
        // Setting the slider value fires its listener, which saves 5 without an idle. Level 5 is
        // labelled 45°C.
        binding.temperatureSlider.value = 5f
        assertEquals(5, prefs.getInt("heatingAlert", -1))
        assertEquals("45°C", binding.selectedUnitText.text.toString())
        // The second click turns the alert off. Off is stored as -1 rather than by removing the
        // key, and the default 0 makes a missing key fail.
        binding.temperatureSwitch.performClick()
        idle(500)
        assertEquals(-1, prefs.getInt("heatingAlert", 0))
    }

    @Test
    fun floatingSwitchStartsTheBubble_itShowsTheTemperatureAndStopsOnStop() {
        // Overlay access and notification permission are both granted up front, so the switch can
        // start the bubble.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val binding = current<TemperatureFragment>(open(R.id.temperatureFragment)).binding
        binding.floatingWidgetSwitch.isPressed = true
        binding.floatingWidgetSwitch.performClick()
        idle(500)
        assertTrue(prefs.getBoolean("floatingWidget", false))
        // first takes the earliest recorded start aimed at FloatingService and throws if there is
        // none.
        val start = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == FloatingService::class.java.name }

        // The service is built from the very intent the switch sent. startCommand(0, 1) passes no
        // flags and start id 1.
        val controller = Robolectric.buildService(FloatingService::class.java, start).create().startCommand(0, 1)
        battery(385)
        // floatingView is set only once the service has added its window, so the !! also asserts
        // that the window exists.
        val bubble = controller.get().floatingView!!.findViewById<TextView>(R.id.floatTemp)
        // The bubble shows whole degrees: 385 tenths give "38 °C", with the half degree dropped.
        // Its colour is its own, not one of the home screen's band colours.
        assertEquals("38 °C" to Color.parseColor("#FFE500"), status(bubble))

        // withIntent swaps the intent for the next command, so the same running instance receives
        // STOP as start id 2.
        controller.withIntent(Intent(app, FloatingService::class.java).setAction("STOP")).startCommand(0, 2)
        idle(500)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        // Stopping also clears floatingWidget and unchecks the still-open screen's switch, so the
        // bubble, the preference and the switch agree.
        assertFalse(prefs.getBoolean("floatingWidget", true))
        assertFalse(binding.floatingWidgetSwitch.isChecked)
    }

    @Test
    fun bubbleServiceAddsNoWindowWithoutOverlayAccessNorOnStop() {
        // Without overlay access the service stops itself before adding a view or going to the
        // foreground.
        ShadowSettings.setCanDrawOverlays(false)
        val refused = Robolectric.buildService(FloatingService::class.java, Intent(app, FloatingService::class.java)).create().startCommand(0, 1)
        assertNull(refused.get().floatingView)
        assertNull(shadowOf(refused.get()).lastForegroundNotification)
        assertTrue(shadowOf(refused.get()).isStoppedBySelf)

        ShadowSettings.setCanDrawOverlays(true)
        // With access granted but STOP as the very first command, the service again adds no view
        // and posts no foreground notification.
        val stopped = Robolectric.buildService(FloatingService::class.java, Intent(app, FloatingService::class.java).setAction("STOP")).create().startCommand(0, 1)
        assertNull(stopped.get().floatingView)
        assertNull(shadowOf(stopped.get()).lastForegroundNotification)
    }

    @Test
    fun refusedOverlayPermissionLeavesTheHomeSwitchOff() {
        // Notifications are granted and overlays refused, so overlay access is the only permission
        // left to ask for.
        ShadowSettings.setCanDrawOverlays(false)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = open(R.id.homeFragment)
        val switch = current<HomeFragment>(activity).binding.floatingRow.floatingSwitch
        switch.isPressed = true
        switch.performClick()
        idle(500)
        // The switch asks through startActivityForResult, so the shadow holds the request for the
        // test to answer.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        // RESULT_CANCELED while overlays are still refused stands for the user backing out. The
        // switch must return to off and the preference must stay false.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle(500)
        assertFalse(switch.isChecked)
        assertFalse(prefs.getBoolean("floatingWidget", true))
    }
}
