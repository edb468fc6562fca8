/*
 * Handles taps on the premium trial screen, with the variant fixed at construction choosing the
 * behaviour. Variant 0 logs analytics events and then starts a subscription purchase that matches
 * the fragment's layout variant. Variant 1 and every other value first leave the screen through
 * the fragment's startup navigation and then log a close event. Event names are chosen from three
 * inputs: the appPrefs state, the static StartFragment.sessionStarted flag, and the value from
 * AdConfig.getExitDialogLazy().
 */
package app.premium

import android.view.View
import app.billing.BillingHelper
import app.settings.SettingsAlertHelper
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment

class PremiumTrialClickListener(
    private val fragment: PremiumFreeTrialFragment,
    private val variant: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (variant) {
            0 -> {
                val fragment = fragment
                val layoutVariant = fragment.layoutVariant

                // Layout 2 buys gold-weekly with the weeklytrial offer and layout 3 buys yearly.
                // Layout 1 logs nothing here but still starts a purchase below.
                if (layoutVariant == 2) {
                    // The detailed trial event needs an attached context, and the billing helper
                    // must report a weekly trial. Any result other than true counts as no.
                    if (fragment.context != null) {
                        val state = fragment.appPrefs?.currentState()
                        // Only states 0 and 1 get the fob-prefixed event. A null appPrefs gives a
                        // null state, which matches neither.
                        if (BillingHelper.hasWeeklyTrial() == true && (state == 0 || state == 1)) {
                            // The exit-dialog value picks the event suffix, and values outside 1
                            // to 4 log nothing.
                            when (AdConfig.getExitDialogLazy()) {
                                1 -> SettingsAlertHelper.logEvent("fob_premium_old_free_trial_click_text")
                                2 -> SettingsAlertHelper.logEvent("fob_premium_old_free_trial_click_both")
                                3 -> SettingsAlertHelper.logEvent("fob_premium_old_free_trial_click_cross")
                                4 -> SettingsAlertHelper.logEvent("fob_premium_old_free_trial_click_hard")
                            }
                        }
                    }

                    fragment.appPrefs?.let { prefs ->
                        val currentState = prefs.currentState()
                        // Before the session has started, the plain event is logged. After it has
                        // started, only states above 1 log the ob-prefixed event, so states 0 and
                        // 1 get no generic event here.
                        if (!StartFragment.sessionStarted) {
                            SettingsAlertHelper.logEvent("old_premium_free_trial_clicked")
                        } else if (currentState > 1) {
                            SettingsAlertHelper.logEvent("ob_old_premium_free_trial_clicked")
                        }
                    }
                } else if (layoutVariant == 3) {
                    val state = fragment.appPrefs?.currentState()
                    if (state == 0 || state == 1) {
                        when (AdConfig.getExitDialogLazy()) {
                            1 -> SettingsAlertHelper.logEvent("fob_premium_old_yearly_cont_click_text")
                            2 -> SettingsAlertHelper.logEvent("fob_premium_old_yearly_cont_click_both")
                            3 -> SettingsAlertHelper.logEvent("fob_premium_old_yearly_cont_click_cross")
                            4 -> SettingsAlertHelper.logEvent("fob_premium_old_yearly_cont_click_hard")
                        }
                    }

                    fragment.appPrefs?.let { prefs ->
                        val currentState = prefs.currentState()
                        if (!StartFragment.sessionStarted) {
                            SettingsAlertHelper.logEvent("old_premium_yearly_cont_clicked")
                        } else if (currentState > 1) {
                            SettingsAlertHelper.logEvent("ob_old_premium_yearly_cont_clicked")
                        }
                    }
                }

                // The layout is read again to choose the purchase. A null activity, or a layout
                // other than 1, 2 or 3, starts no purchase.
                when (fragment.layoutVariant) {
                    1 -> {
                        fragment.activity?.let { BillingHelper.subscribe(it, plan = "gold-weekly", freeTrial = "") }
                    }
                    2 -> {
                        fragment.activity?.let {
                            BillingHelper.subscribe(it, plan = "gold-weekly", freeTrial = "weeklytrial")
                        }
                    }
                    3 -> {
                        fragment.activity?.let { BillingHelper.subscribe(it, plan = "yearly", freeTrial = "") }
                    }
                }
            }
            1 -> {
                val fragment = fragment
                // Navigation happens before any close event is logged.
                fragment.handleStartupNavigation()

                fragment.appPrefs?.let { prefs ->
                    val state = prefs.currentState()
                    if (!StartFragment.sessionStarted) {
                        SettingsAlertHelper.logEvent("old_premium_closed_from_cross")
                    } else if (state > 1) {
                        SettingsAlertHelper.logEvent("ob_old_premium_closed_from_cross")
                    }
                }

                val currentState = fragment.appPrefs?.currentState()
                // The cross close has fob events only for exit-dialog values 2 and 3. The text
                // close below also logs for value 1.
                if (currentState == 0 || currentState == 1) {
                    when (AdConfig.getExitDialogLazy()) {
                        2 -> SettingsAlertHelper.logEvent("fob_premium_old_closed_both_from_cross")
                        3 -> SettingsAlertHelper.logEvent("fob_premium_old_closed_cross")
                    }
                }
            }
            else -> {
                // text listener
                val fragment = fragment
                fragment.handleStartupNavigation()

                fragment.appPrefs?.let { prefs ->
                    val state = prefs.currentState()
                    if (!StartFragment.sessionStarted) {
                        SettingsAlertHelper.logEvent("old_premium_closed_from_text")
                    } else if (state > 1) {
                        SettingsAlertHelper.logEvent("ob_old_Premium_closed_from_text")
                    }
                }

                val currentState = fragment.appPrefs?.currentState()
                if (currentState == 0 || currentState == 1) {
                    // Example: with state 0 and exit-dialog value 1, the event
                    // fob_premium_old_closed_text is sent; value 4 sends nothing.
                    when (AdConfig.getExitDialogLazy()) {
                        1 -> SettingsAlertHelper.logEvent("fob_premium_old_closed_text")
                        2 -> SettingsAlertHelper.logEvent("fob_premium_old_closed_both_from_text")
                        3 -> SettingsAlertHelper.logEvent("fob_premium_new_closed_cross")
                    }
                }
            }
        }
    }
}
