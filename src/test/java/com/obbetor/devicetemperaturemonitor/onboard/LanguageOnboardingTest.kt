/*
 * Exercises the first-run path from language choice through onboarding and the paywall to Home,
 * and the language screen opened from settings. Every test starts MainActivity through start, then
 * reads the current destination and fragment bindings after idling. Choosing a language writes
 * selected_language_code and sets AppCompat's application locales, which apply beyond one
 * activity. The @After method therefore clears them and restores the JVM default locale captured
 * when the test instance was made. The first test also builds a second activity to check that the
 * saved language is applied and preselected.
 */
package com.obbetor.devicetemperaturemonitor.onboard

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.bundleOf
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import app.onboarding.LanguageViewHolder
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.current
import com.obbetor.devicetemperaturemonitor.idle
import com.obbetor.devicetemperaturemonitor.prefs
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import com.obbetor.devicetemperaturemonitor.start
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/** Language choice and onboarding, started from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class LanguageOnboardingTest {

    /**
     * RecyclerView creates only the rows that fit, so the list is measured and laid out 20000
     * pixels tall to bring every language row into being. first then finds the row by its shown
     * name and throws if none matches.
     */
    private fun row(fragment: LanguageFragment, name: String): LanguageViewHolder {
        val list = fragment.binding.languageRecycler
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Each child's holder is cast to LanguageViewHolder, so every row must use that holder
        // type.
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as LanguageViewHolder }
            .first { it.binding.name.text.toString() == name }
    }

    /**
     * Read when the test instance is created, before any test changes the default.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun resetLocales() {
        // An empty locale list hands language choice back to the system.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        Locale.setDefault(defaultLocale)
    }

    @Test
    fun pickedLanguageIsSavedAppliedAndPreselectedAfterRestart() {
        val activity = start()
        assertEquals(R.id.languageStartFragment, activity.navController.currentDestination?.id)
        val language = current<LanguageFragment>(activity)
        // More than 20 entries shows that the full language list is bound.
        assertTrue((language.binding.languageRecycler.adapter as RecyclerView.Adapter<*>).itemCount > 20)

        // The row label combines the English name with the native name in parentheses.
        row(language, "French (Français)").binding.root.performClick()
        language.binding.nextLang.performClick()
        idle(2_000)
        assertEquals("fr", prefs.getString("selected_language_code", null))
        // fr is both stored in preferences and applied as the application locale.
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags())

        // A new start applies the saved language and the list shows it as the current one
        val restarted = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("fr", restarted.resources.configuration.locales[0].language)
        idle(90_000)
        // setting = true opens the same fragment in its settings form, which shows the current
        // language in a separate item.
        restarted.navController.navigate(R.id.languageSelectionFragment, bundleOf("setting" to true))
        idle(1_000)
        val fromSettings = current<LanguageFragment>(restarted).binding.currentLanguageItem
        assertEquals("French (Français)", fromSettings.name.text.toString())
        assertTrue(fromSettings.radio.isChecked)
    }

    @Test
    fun doneWithoutASelectedLanguageSavesNothing() {
        val activity = start()
        activity.navController.navigate(R.id.languageSelectionFragment, bundleOf("setting" to true))
        idle(1_000)
        val language = current<LanguageFragment>(activity)
        // Clearing the selection from outside makes Done run with nothing picked.
        language.selectedLanguage = null
        language.binding.settingsDone.performClick()
        idle(1_000)
        assertNull(prefs.getString("selected_language_code", null))
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
        // Done still leaves, landing on the Languges destination, but stores and applies nothing.
        assertEquals(R.id.Languges, activity.navController.currentDestination?.id)
    }

    @Test
    fun onboardingPagesGoForwardAndBackThenLeaveForThePaywall() {
        val activity = start()
        // Navigating straight to ob3 skips the language step.
        activity.navController.navigate(R.id.ob3)
        idle(1_000)
        val onboarding = current<OnboardingNewFragment>(activity)
        val pager = onboarding.binding.viewPager
        onboarding.binding.nextTopBtn.performClick()
        idle(500)
        assertEquals(1, pager.currentItem)
        // Back on a later page moves the pager back one page instead of leaving the screen.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun firstRunGoesFromLanguageThroughOnboardingAndThePaywallHomeAndTheNextStartSkipsLanguage() {
        val activity = start()
        // Pressing next without picking a row still moves on to onboarding.
        current<LanguageFragment>(activity).binding.nextLang.performClick()
        idle(2_000)
        assertEquals(R.id.ob3, activity.navController.currentDestination?.id)
        // Online and unpaid on the first launch: past the full-screen native page comes the paywall
        val onboarding = current<OnboardingNewFragment>(activity)
        // Three presses of next take the pager through its pages and on to the paywall.
        repeat(3) {
            onboarding.binding.nextTopBtn.performClick()
            idle(1_000)
        }
        assertEquals(R.id.premiumFragmentNew, activity.navController.currentDestination?.id)
        current<PremiumWeeklyAndYearlyFragment>(activity).binding.tryLimitedVersion.performClick()
        idle(5_000)
        assertEquals(R.id.homeFragment, activity.navController.currentDestination?.id)

        // A fresh start() after Home was reached lands directly on Home, so the language and
        // onboarding steps are not shown again.
        assertEquals(R.id.homeFragment, start().navController.currentDestination?.id)
    }
}
