/*
 * Click handler whose integer kind, fixed at construction, picks one of six actions on a
 * PremiumWeeklyAndYearlyFragment. Kinds 0 and 1 close through checkAndShowAd, 2 and 3 select the
 * yearly or weekly plan, 4 starts the purchase flow for the selected plan, and any other value
 * opens a web page when a network is available. Kinds 0 to 3, and kind 4 for a weekly or yearly
 * plan, also log analytics in two layers. One layer is a variant-specific event when themeStore
 * reports a launch count of 0 or 1. The other is an event chosen by StartFragment.fromOnboarding.
 * The fragment's selectedPlan and binding are read and written here as shared state.
 */
package app.premium

import android.net.NetworkCapabilities
import com.obbetor.devicetemperaturemonitor.R
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.billing.BillingHelper
import app.billing.PlanType
import app.settings.SettingsAlertHelper.logEvent
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment

class PremiumClickAction(
    private val fragment: PremiumWeeklyAndYearlyFragment,
    private val kind: Int,
) : Function0<Unit> {


    /**
     * Launch count, variant and fromOnboarding are read again on every click, so the events
     * reflect their values at click time.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                fragment.checkAndShowAd()
                val launchCount = fragment.themeStore?.launchCount()
                // A null count (no themeStore) matches neither 0 nor 1, so nothing is logged in
                // this layer; only variants 2 and 3 have a cross-close event.
                if (launchCount == 0 || launchCount == 1) {
                        if (AdConfig.premiumScreenVariant == 2) {
                        logEvent("fob_premium_new_closed_both_from_cross")
                    } else if (AdConfig.premiumScreenVariant == 3) {
                        logEvent("fob_premium_new_closed_cross")
                    }
                }
                // Example: with fromOnboarding true, count 1 logs nothing here and count 2 logs
                // the ob_ event; with fromOnboarding false the plain event is logged whatever the
                // count.
                if (launchCount != null) {
                    if (!StartFragment.fromOnboarding) {
                            logEvent("new_premium_closed_from_cross")
                    } else if (launchCount > 1) {
                        logEvent("ob_new_premium_closed_from_cross")
                    }
                }
            }

            // Text-close path with the same two-layer logging as kind 0, except that variants 1, 2
            // and 3 each log a first-run event and variant 4 logs none.
            1 -> {
                fragment.checkAndShowAd()
                val launchCount2 = fragment.themeStore?.launchCount()
                if (launchCount2 == 0 || launchCount2 == 1) {
                        if (AdConfig.premiumScreenVariant == 1) {
                        logEvent("fob_premium_new_closed_text")
                    } else if (AdConfig.premiumScreenVariant == 2) {
                        logEvent("fob_premium_new_closed_both_from_text")
                    } else if (AdConfig.premiumScreenVariant == 3) {
                        logEvent("fob_premium_new_closed_cross")
                    }
                }
                if (launchCount2 != null) {
                    if (!StartFragment.fromOnboarding) {
                            logEvent("new_premium_closed_from_text")
                    } else if (launchCount2 > 1) {
                        logEvent("ob_new_premium_closed_from_text")
                    }
                }
            }

            // Selects the yearly plan: writes selectedPlan, swaps the card backgrounds and check
            // icons, then calls refreshSelectedPlanUi.
            2 -> {
                val yearlyPlan = PlanType.YEARLY
                fragment.selectedPlan = (yearlyPlan)
                // Without a context (fragment not attached) both card restylings are skipped, but
                // selectedPlan is still written and refreshSelectedPlanUi still runs.
                fragment.context?.let { context ->
                    fragment.binding.yearlyCard.setBackground(ContextCompat.getDrawable(context, R.drawable.premium_card_selected))
                    fragment.binding.yearlyFrontImg.setImageResource(R.drawable.ic_plan_checked)
                }
                fragment.context?.let { context ->
                    fragment.binding.weeklyCard.setBackground(ContextCompat.getDrawable(context, R.drawable.premium_card_unselected))
                    fragment.binding.weeklyCheckImg.setImageResource(R.drawable.ic_plan_unchecked)
                }
                fragment.refreshSelectedPlanUi()
                val launchCount3 = fragment.themeStore?.launchCount()
                // Unlike the close kinds, plan selection has a first-run event for each variant 1
                // to 4; any other variant logs nothing in this layer.
                if (launchCount3 == 0 || launchCount3 == 1) {
                        when (AdConfig.premiumScreenVariant) {
                            1 -> {
                                logEvent("fob_premium_new_yearly_select_text")
                            }

                            2 -> {
                                logEvent("fob_premium_new_yearly_select_both")
                            }

                            3 -> {
                                logEvent("fob_premium_new_yearly_select_cross")
                            }

                            4 -> {
                                logEvent("fob_premium_new_yearly_select_hard")
                            }
                        }
                }
                if (launchCount3 != null) {
                    if (!StartFragment.fromOnboarding) {
                            logEvent("new_premium_yearly_select")
                    } else if (launchCount3 > 1) {
                        logEvent("ob_new_premium_yearly_select")
                    }
                }
            }

            // Weekly selection is left to the fragment; the logging mirrors kind 2 with weekly
            // event names.
            3 -> {
                fragment.selectWeeklyPlan()
                val launchCount4 = fragment.themeStore?.launchCount()
                if (launchCount4 == 0 || launchCount4 == 1) {
                            when (AdConfig.premiumScreenVariant) {
                                1 -> {
                                    logEvent("fob_premium_new_weekly_select_text")
                                }

                                2 -> {
                                    logEvent("fob_premium_new_weekly_select_both")
                                }

                                3 -> {
                                    logEvent("fob_premium_new_weekly_select_cross")
                                }

                                4 -> {
                                    logEvent("fob_premium_new_weekly_select_hard")
                                }
                            }
                }
                if (launchCount4 != null) {
                    if (!StartFragment.fromOnboarding) {
                            logEvent("new_premium_weekly_select")
                    } else if (launchCount4 > 1) {
                        logEvent("ob_new_premium_weekly_select")
                    }
                }
            }

            // The activity is passed to launchPurchaseFlow, so without it, or without a context,
            // the click does nothing at all.
            4 -> {
                val activity = fragment.activity
                if (activity != null && fragment.context != null) {
                    // Any selectedPlan other than WEEKLY or YEARLY reaches the empty else branch,
                    // and the click has no effect.
                    when (fragment.selectedPlan) {
                        PlanType.WEEKLY -> {
                            if (fragment.context != null) {
                                val launchCount5 = fragment.themeStore?.launchCount()
                                // The free-trial click event needs both a trial and a first-run
                                // count: for example, a trial with count 1 and variant 4 logs the
                                // hard-variant event, while count 2 logs none.
                                if (BillingHelper.hasWeeklyTrial() == true && (launchCount5 == 0 || launchCount5 == 1)) {
                                        when (AdConfig.premiumScreenVariant) {
                                            1 -> {
                                                logEvent("fob_premium_new_free_trial_click_text")
                                            }

                                            2 -> {
                                                logEvent("fob_premium_new_free_trial_click_both")
                                            }

                                            3 -> {
                                                logEvent("fob_premium_new_free_trial_click_cross")
                                            }

                                            4 -> {
                                                logEvent("fob_premium_new_free_trial_click_hard")
                                            }
                                        }
                                }
                            }
                            // hasWeeklyTrial is read again to pick the flow: with a trial the
                            // onboarding-layer events are logged and "weeklytrial" is passed, and
                            // without one the flow launches with no event logged.
                            if (BillingHelper.hasWeeklyTrial() == true) {
                                // The onboarding-layer event needs a non-null themeStore; when it
                                // is null the purchase flow still launches.
                                fragment.themeStore?.let {
                                    val launchCount6 = it.launchCount()
                                    if (!StartFragment.fromOnboarding) {
                                            logEvent("new_premium_free_trial_clicked")
                                    } else if (launchCount6 > 1) {
                                        logEvent("ob_new_premium_free_trial_clicked")
                                    }
                                }
                                // Any exception from the launch is swallowed, and a null
                                // billingClient skips the call, so a failed start shows the user
                                // nothing.
                                try {
                                    Log.d("subscribeWeekly", "subscribeWeekly: 2")
                                    BillingHelper.billingClient?.launchPurchaseFlow(
                                        activity, "gold-weekly", "weeklytrial"
                                    )
                                } catch (_: Exception) {
                                }
                            } else {
                                try {
                                    Log.d("subscribeWeekly", "subscribeWeekly: 1")
                                    BillingHelper.billingClient?.launchPurchaseFlow(
                                        activity, "gold-weekly", ""
                                    )
                                } catch (_: Exception) {
                                }
                            }
                        }

                        // With fromOnboarding true, the continue event is logged only for a launch
                        // count above 1.
                        PlanType.YEARLY -> {
                            fragment.themeStore?.let {
                                val launchCount7 = it.launchCount()
                                if (!StartFragment.fromOnboarding) {
                                        logEvent("new_premium_yearly_cont_clicked")
                                } else if (launchCount7 > 1) {
                                    logEvent("new_premium_yearly_cont_clicked")
                                }
                            }
                                // This first-run layer is independent of the block above, so a
                                // count of 1 with fromOnboarding false logs both events.
                                val launchCount8 = fragment.themeStore?.launchCount()
                                if (launchCount8 == 0 || launchCount8 == 1) {
                                        when (AdConfig.premiumScreenVariant) {
                                            1 -> {
                                                logEvent("fob_premium_new_yearly_cont_click_text")
                                            }

                                            2 -> {
                                                logEvent("fob_premium_new_yearly_cont_click_both")
                                            }

                                            3 -> {
                                                logEvent("fob_premium_new_yearly_cont_click_cross")
                                            }

                                            4 -> {
                                                logEvent("fob_premium_new_yearly_cont_click_hard")
                                            }
                                        }
                                }
                            // Uses the same swallowed-exception handling as the weekly flow, so a
                            // failed launch shows the user nothing.
                            try {
                                BillingHelper.billingClient?.launchPurchaseFlow(
                                    activity, "yearly", ""
                                )
                            } catch (_: Exception) {
                            }
                        }

                        else -> {}
                    }
                }
            }

            else -> {
                // Any kind outside 0 to 4 opens a web page, and only while the fragment has both
                // an activity and a context.
                if (fragment.activity != null) {
                    val context = fragment.context
                    if (context != null) {
                        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; the
                        // nullable cast leaves cm null rather than throwing when the service
                        // returns null.
                        val cm = context.getSystemService("connectivity") as ConnectivityManager?
                        val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
                        // Online means the active network reports a Wi-Fi, cellular or Ethernet
                        // transport; with no active network the capabilities are null, so the
                        // result is false.
                        val isOnline = caps?.run {
                            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        } ?: false
                        if (isOnline) {
                            try {
                                val intent = Intent("android.intent.action.VIEW")
                                intent.setData(Uri.parse("https://policy.example/home"))
                                // startActivity throws when no app handles ACTION_VIEW; the catch
                                // turns that, or any other exception, into a toast.
                                fragment.startActivity(intent)
                            } catch (_: Exception) {
                                val toastContext = context
                                // A duration of 0 is Toast.LENGTH_SHORT.
                                Toast.makeText(toastContext, "Links are down", 0).show()
                            }
                        } else {
                            // Offline shows the localized no-connection message instead, also as a
                            // short toast.
                            val toastContext2 = context
                            Toast.makeText(
                                toastContext2,
                                fragment.getString(R.string.no_internet_connection),
                                0
                            ).show()
                        }
                    }
                }
            }
        }
    }


}
