/*
 * Robolectric tests of the settings tab, the ringtone picker and the feedback screen, all reached
 * inside MainActivity. open builds a new activity, lets start-up run for 90 s of looper time,
 * navigates to a destination and returns the primary navigation fragment of the host in
 * R.id.fragmentConstraintLayout. Each test clicks rows and dialogs, taking dialogs from
 * ShadowDialog.getLatestDialog. It then checks the values saved in the "app_data" preferences, the
 * intents recorded by the activity's shadow, or the nav controller's current destination. open
 * must run before tab or any check that reads activity, because it is what sets that field.
 */
package com.obbetor.devicetemperaturemonitor.settings

import android.Manifest
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.chip.Chip
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.playableRingtones
import com.obbetor.devicetemperaturemonitor.databinding.AlertCardBinding
import com.obbetor.devicetemperaturemonitor.databinding.DialogThemeBinding
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.feedback.FeedbackFragment
import com.obbetor.devicetemperaturemonitor.presentation.ringTone_selection.RingtoneFragment
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** Settings, ringtone picker and feedback, started from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Getters, so every use reads the current application and its "app_data" preferences.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    private val prefs get() = app.getSharedPreferences("app_data", Context.MODE_PRIVATE)
    /**
     * Set only by open. tab and every activity check depend on it.
     */
    private lateinit var activity: MainActivity

    /**
     * Advances the main looper's clock, so delayed posts up to that time run without real waiting.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Gives the active network new capabilities. Online adds a WIFI transport; offline leaves the
     * capabilities empty, so the app sees no usable transport.
     */
    private fun network(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    private fun <T : Fragment> open(destination: Int): T {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The long idle lets the timed start-up steps finish before the test navigates.
        idle(90_000)
        activity.navController.navigate(destination)
        idle(1_000)
        // The cast is unchecked. If the fragment is not a T, the failure shows up where the caller
        // uses the result.
        @Suppress("UNCHECKED_CAST")
        return activity.supportFragmentManager.findFragmentById(R.id.fragmentConstraintLayout)!!
            .childFragmentManager.primaryNavigationFragment as T
    }

    // The bottom bar's Settings tab
    private fun tab(): SettingFragment {
        // Setting the selected item runs the bottom bar's own listener, just as a tap would. The
        // fragment is then looked up again because navigation puts in a new instance.
        activity.binding.bottomNavigationView.selectedItemId = R.id.settingFragment2
        idle(2_000)
        return activity.supportFragmentManager.findFragmentById(R.id.fragmentConstraintLayout)!!
            .childFragmentManager.primaryNavigationFragment as SettingFragment
    }

    /**
     * Takes Any? so findViewById results and binding fields can be passed in directly. The 2 s
     * idle lets the posted work and dialogs that follow a click settle.
     */
    private fun click(view: Any?) {
        (view as View).performClick()
        idle(2_000)
    }

    @Test
    fun settingsRowsSaveAndFire() {
        // The alert settings need the notification permission, not a connection.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        network(online = false)
        val b = open<SettingFragment>(R.id.settingFragment).binding
        // °F on the unit toggle
        b.root.findViewById<View>(R.id.settingUnitFahrenheit).apply { isPressed = true; performClick() }
        // The unit toggle saves the symbol itself, "°F", not an index.
        assertEquals("°F", prefs.getString("temperatureUnit", null))
        // heating alert: always on, alert at the fifth threshold; the monitoring service starts
        click(b.cardHeatingAlert.b)
        // Binds AlertCardBinding to the parent of the dialog's heatingAlertSwitch, so its fields
        // map onto the views that the dialog actually shows.
        val alert = AlertCardBinding.bind(ShadowDialog.getLatestDialog().findViewById<View>(R.id.heatingAlertSwitch).parent as View)
        alert.alertSwitch.isChecked = true
        alert.checkBox.isChecked = true
        alert.spinnerValue.setSelection(4)
        click(alert.btnDone)
        // Pairing both values lets one assertion check that the always-on flag and index 4 were
        // both saved by Done.
        assertEquals(true to 4, prefs.getBoolean("showAlwaysOn", false) to prefs.getInt("heatingAlert", -1))
        // Drains every recorded service start and keeps the last one. last throws if nothing was
        // started, and that also fails the test.
        val service = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(TemperatureMonitoringService::class.java.name to "START", service.component!!.className to service.action)
        // alarm in silent mode, on until switched off
        b.alarmInSilentLayout.toggleSwitch.performClick()
        // The option reads as on when nothing is saved yet, so one click stores false.
        assertFalse(prefs.getBoolean("alarm_in_silent", true))
        // snooze: 15 minutes, 3 times
        click(b.root.findViewById(R.id.setting_snoozeRow))
        Thread.sleep(300) // the snooze dialog is set up from a background dispatcher
        idle(100)
        val snooze = ShadowDialog.getLatestDialog()
        click(snooze.findViewById(R.id.snooze15Min))
        click(snooze.findViewById(R.id.repeat3Time))
        click(snooze.findViewById(R.id.doneBtn))
        // Each choice in the snooze dialog is saved only when Done is pressed, as minutes (15) and
        // a count (3).
        assertEquals(15 to 3, prefs.getInt("snooze_interval", 0) to prefs.getInt("repeat_times", 0))
        // share
        click(b.shareApp.b)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text ends with the package name, so the store link it carries points at this
        // app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.packageName))
    }

    @Test
    fun rateUsSendsFourStarsToTheStoreAndLessToFeedback() {
        // A rating of 4 sends the user at once to the store page for this package.
        open<SettingFragment>(R.id.settingFragment).binding.rateUs.b.let(::click)
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)

        // The settings fragment is found again for the second rating, since the first dialog may
        // have gone with its own state.
        val settings = activity.supportFragmentManager.findFragmentById(R.id.fragmentConstraintLayout)!!
            .childFragmentManager.primaryNavigationFragment as SettingFragment
        click(settings.binding.rateUs.b)
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.ratingBar).rating = 3f
        idle(1_000)
        // A rating of 3 starts no activity and moves to the feedback screen instead. So 4 is the
        // lowest rating that goes to the store.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(R.id.shareFeedBackFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun settingsTabRowsLeadOnAndShowTheHeatingLevelAndTheAlarmOptionsAsTheAlarmActs() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Heating level index 5 is saved before the screen opens, so the tab reads it from
        // preferences.
        prefs.edit().putBoolean("showAlwaysOn", true).putInt("heatingAlert", 5).commit()
        open<Fragment>(R.id.homeFragment)
        val b = tab().binding
        // Index 5 is shown as 45°C. After the switch to °F it is 45 × 9 / 5 + 32 = 113°F, so the
        // row follows the unit setting.
        assertEquals("${app.getString(R.string.snooze)} 45°C", b.root.findViewById<TextView>(R.id.settingHeatingValue).text.toString())
        b.root.findViewById<View>(R.id.settingUnitFahrenheit).apply { isPressed = true; performClick() }
        idle(500)
        assertEquals("${app.getString(R.string.snooze)} 113°F", b.root.findViewById<TextView>(R.id.settingHeatingValue).text.toString())
        // A fresh install: the alarm options are on, as the alarm reads them
        assertTrue(b.vibrateWhileRingingLayout.toggleSwitch.isChecked && b.alarmInSilentLayout.toggleSwitch.isChecked)
        assertTrue(b.vibrateInSilentLayout.switchWidget.isChecked)

        // Each row moves to a new destination, so tab() is called again to get a fresh binding
        // before the next click.
        click(b.cardAppLanguage.b)
        assertEquals(R.id.Languges, activity.navController.currentDestination!!.id)
        click(tab().binding.feedback.b)
        assertEquals(R.id.shareFeedBackFragment, activity.navController.currentDestination!!.id)
        click(tab().binding.rateUs.b)
        // A rating of 2 also leads to the feedback screen.
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.ratingBar).rating = 2f
        idle(1_000)
        assertEquals(R.id.shareFeedBackFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun backArrowAndBackLeadHome_backFromLanguageReturnsToSettings() {
        fun at() = activity.navController.currentDestination!!.id
        // The settings icon on the charging screen opens settingFragment, the same screen that is
        // reached by navigation and not the bottom-bar tab.
        click(open<Fragment>(R.id.chargingFragment).requireView().findViewById(R.id.settingIcon))
        assertEquals(R.id.settingFragment, at())
        // The back arrow goes home both from settingFragment and from the tab's settingFragment2,
        // and the system back does the same from the tab.
        click(activity.findViewById(R.id.settingBackButton))
        assertEquals(R.id.homeFragment, at())
        tab()
        click(activity.findViewById(R.id.settingBackButton))
        assertEquals(R.id.homeFragment, at())
        tab()
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1_000)
        assertEquals(R.id.homeFragment, at())
        // Home's Alarms card still opens the Alarms screen
        click(activity.findViewById(R.id.phoneInfoCard))
        assertEquals(R.id.notificationFragment, at())
        click(tab().binding.cardAppLanguage.b)
        assertEquals(R.id.Languges, at())
        // Back from the language screen goes to the settings tab, not home. Leaving without a pick
        // saves no language code.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(1_000)
        assertEquals(R.id.settingFragment2, at())
        assertNull(prefs.getString("selected_language_code", null))
    }

    @Test
    fun themeChoiceIsSavedAndAppliedAfterRestart() {
        val b = open<SettingFragment>(R.id.settingFragment).binding
        click(b.cardAppTheme.b)
        val theme = DialogThemeBinding.bind(ShadowDialog.getLatestDialog().findViewById<View>(R.id.themeRadioGroup).parent as View)
        // Dark is saved as UiModeManager.MODE_NIGHT_YES.
        theme.btnDark.isChecked = true
        click(theme.btnOk)
        assertEquals(UiModeManager.MODE_NIGHT_YES, prefs.getInt("theme", -1))
        // A new MainActivity reads the saved theme and sets it as the application night mode.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(UiModeManager.MODE_NIGHT_YES,
            shadowOf(app.getSystemService(UiModeManager::class.java)).applicationNightMode)
    }

    @Test
    fun privacyOfflineShowsSnackbar() {
        network(online = false)
        val b = open<SettingFragment>(R.id.settingFragment).binding
        click(b.cardPrivacy.b)
        // With no connection the privacy row opens nothing and shows the no-internet snackbar
        // instead.
        assertNull(shadowOf(activity).nextStartedActivity)
        val snack = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.no_internet_connection), snack.text.toString())
    }

    @Test
    fun ringtonePickedPlaysAndIsSavedForTheAlarm() {
        val played = playableRingtones()
        val fragment = open<RingtoneFragment>(R.id.ringtoneSelectionFragment)
        val list = fragment.binding.recyclerView
        // Only rows the RecyclerView has laid out exist as children, so index 0 is the first shown
        // ringtone.
        val first = list.getChildAt(0)
        val name = first.findViewById<TextView>(R.id.label_rv_item).text.toString()
        first.performClick()
        idle(500)
        // One click both plays the ringtone and saves its name as "ringtone_uri", the key the
        // alarm reads its ringtone from.
        assertEquals(listOf(name), played)
        assertEquals(name, prefs.getString("ringtone_uri", null))
        assertEquals(name, fragment.binding.selectedText.text.toString())
        // the saved one is on top and left out of the list
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        val again = open<RingtoneFragment>(R.id.ringtoneSelectionFragment)
        assertEquals(name, again.binding.selectedText.text.toString())
        val listed = (0 until again.binding.recyclerView.childCount).map {
            again.binding.recyclerView.getChildAt(it).findViewById<TextView>(R.id.label_rv_item).text.toString()
        }
        // After reopening, the saved name is shown on top and not repeated in the list, leaving
        // two rows.
        assertTrue(name !in listed && listed.size == 2)
    }

    @Test
    fun feedbackMailCarriesTopicAndMessageAndEmptyIsNotSent() {
        val b = open<FeedbackFragment>(R.id.shareFeedBackFragment).binding
        b.buttonSubmit.performClick()
        // Submitting with no topic and no message starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        val chip = b.chipGroup.getChildAt(1) as Chip
        chip.isChecked = true
        b.message.setText("  The alarm rang twice.  ")
        // The second chip's text becomes the subject, and the message is trimmed before it goes
        // into EXTRA_TEXT of a mailto: SENDTO intent.
        b.buttonSubmit.performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        assertEquals(chip.text.toString(), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("The alarm rang twice.", mail.getStringExtra(Intent.EXTRA_TEXT))
    }
}
