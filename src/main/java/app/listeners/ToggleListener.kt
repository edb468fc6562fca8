/*
 * Reacts to switch and checkbox changes on several screens, with kind choosing both the branch and
 * the type that target is cast to. Several branches act only when the view is pressed, which
 * separates user touches from programmatic isChecked changes, including those these branches make
 * themselves. The floating-widget branches check overlay permission, then notification permission,
 * before they save the floatingWidget preference and start or stop FloatingService. The other
 * branches handle the charger notification preference and service, the premium plan layout and its
 * analytics, and the controls of an alert card.
 */
package app.listeners

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.billing.BillingHelper
import com.obbetor.devicetemperaturemonitor.databinding.AlertCardBinding
import app.home.buttonDebounce
import app.billing.BillingRepository
import app.logging.DebugLog
import app.settings.SettingsAlertHelper
import app.temperature.AdConfig
import app.temperature.AppUtils
import app.util.ViewExtensions
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumFreeTrialFragment
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import com.obbetor.iap.billing.model.ProductPriceInfo
import com.google.android.material.checkbox.MaterialCheckBox
import androidx.core.content.ContextCompat
import kotlinx.coroutines.launch
import temperature.callbacks.ButtonDebounceCoroutine

/**
 * Handles checked-state changes for several screens. kind picks the branch and fixes what target
 * must be: 0 BatteryFragment, 1 HomeFragment, 2 CleaningFinishedFragment, 3
 * PremiumFreeTrialFragment, 4 ProviderFactory, 5 TemperatureFragment. A
 * mismatched target fails with ClassCastException.
 */
class ToggleListener(val target: Any, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    // extra is not used
    constructor(kind: Int, fragment: Fragment, extra: Any?) : this(fragment, kind)

    /**
     * A kind outside 0 to 5 matches no branch and does nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val f = target as BatteryFragment
                // Checks the switch's own pressed state, so a programmatic reset of
                // writeSettingsSwitch does not start the coroutine.
                if (f.binding.writeSettingsSwitch.isPressed) {
                    // Runs the BaseDialog block with the new checked state on the fragment's
                    // dispatcherContext; the job ends with the fragment's lifecycleScope.
                    f.lifecycleScope.launch(
                        f.dispatcherContext,
                        block = BaseDialog(isChecked, f, null)
                    )
                }
            }
            1 -> {
                val f = target as HomeFragment
                // Logged on every change, programmatic ones included, before the press check.
                SettingsAlertHelper.logEvent("floating_widget_click")
                if (buttonView.isPressed) {
                    // Without overlay permission the user is sent to this package's overlay
                    // settings page. Neither the switch nor the preference is changed here.
                    if (!Settings.canDrawOverlays(buttonView.context)) {
                        try {
                            f.overlayPermissionLauncher.launch(
                                Intent(
                                    android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + buttonView.context.packageName)
                                )
                            )
                        } catch (e: Throwable) {
                            // A launch that throws, for example when no activity handles the
                            // intent, is logged and swallowed.
                            ViewExtensions.logError("tag", e)
                        }
                    } else if (AppUtils.hasNotificationPermission(
                            f.binding.root.context
                        )
                    ) {
                        // The preference is saved before the service is touched, whatever the
                        // service's current state.
                        f.appPrefs?.setBoolean(isChecked, "floatingWidget")
                        if (isChecked && buttonView.isPressed) {
                            // Start is skipped when the service is already running, so repeated
                            // checks don't send it another start intent.
                            if (!AppUtils.isServiceRunning(buttonView.context, FloatingService::class.java)) {
                                f.activity?.startService(
                                    Intent(buttonView.context, FloatingService::class.java)
                                )
                            }
                        } else {
                            // Turning off sends FloatingService a STOP action through startService
                            // instead of calling stopService, and only while the service is
                            // running.
                            if (AppUtils.isServiceRunning(buttonView.context, FloatingService::class.java)) {
                                f.activity?.startService(
                                    Intent(buttonView.context, FloatingService::class.java).setAction("STOP")
                                )
                            }
                        }
                        // The debounce runs in AdConfig.appScope, not in the fragment's
                        // lifecycleScope.
                        AdConfig.appScope.launch { buttonDebounce(buttonView) }
                    } else {
                        // With overlay but no notification permission, only turning on asks for
                        // permission; turning off leaves the preference and service unchanged.
                        if (isChecked) {
                            f.showNotificationPermissionDialog()
                        }
                    }
                }
            }
            2 -> {
                val f = target as CleaningFinishedFragment
                if (isChecked) {
                    val context = f.context
                    // Below Android 13 (TIRAMISU) no runtime notification permission exists, so
                    // the first clause passes; from 13 on, POST_NOTIFICATIONS must be granted. A
                    // null context takes the denied path.
                    if (context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                    ) {
                        f.appPrefs?.setBoolean(isChecked, "charger_plugged_notification")
                        f.toggleTemperatureService(isChecked)
                        // Returning here skips the denied path below.
                        return
                    }
                    // No notification permission: switch back off and ask for it
                    (f.binding!!.chargerNotificationSwitch as SwitchCompat).isChecked = false
                    // On the denied path the service is stopped and the preference is not written,
                    // so the stored value keeps whatever it held before.
                    f.toggleTemperatureService(false)
                    // Permission is requested only after the switch and service are off.
                    f.requestNotificationPermission()
                } else {
                    // Turning off needs no permission: the service is stopped first, then false is
                    // stored.
                    f.toggleTemperatureService(isChecked)
                    f.appPrefs?.setBoolean(isChecked, "charger_plugged_notification")
                }
            }
            3 -> {
                val f = target as PremiumFreeTrialFragment
                // Only presses count; programmatic changes neither log events nor change the
                // layout.
                if (buttonView.isPressed) {
                    // Going by the event names, checked selects the weekly plan and unchecked the
                    // yearly plan.
                    if (isChecked) {
                        val prefs = f.appPrefs
                        if (prefs != null) {
                            val startCount = prefs.startCount()
                            // If no session has started, the old_ event is logged. If one has
                            // started, the ob_ event is logged only when the start count is above
                            // 1, so counts 0 and 1 log neither. A null appPrefs skips both.
                            if (!StartFragment.sessionStarted) {
                                SettingsAlertHelper.logEvent("old_premium_weekly_select")
                            } else if (startCount > 1) {
                                SettingsAlertHelper.logEvent("ob_old_premium_weekly_select")
                            }
                        }
                        val prefs2 = f.appPrefs
                        val value = prefs2?.startCount()
                        // Counts 0 and 1 also log a variant event chosen by
                        // AdConfig.premiumCloseVariant, and values other than 1 to 4 log nothing.
                        // A null appPrefs gives null, which matches neither count.
                        if (value == 0 || value == 1) {
                            val cfgValue = AdConfig.premiumCloseVariant
                            when (cfgValue) {
                                1 -> SettingsAlertHelper.logEvent("fob_premium_old_weekly_select_text")
                                2 -> SettingsAlertHelper.logEvent("fob_premium_old_weekly_select_both")
                                3 -> SettingsAlertHelper.logEvent("fob_premium_old_weekly_select_cross")
                                4 -> SettingsAlertHelper.logEvent("fob_premium_old_weekly_select_hard")
                            }
                        }
                        // Starts empty, so any failure below leaves it empty and selects variant
                        // one: no billing client, no product, a null price or a thrown exception.
                        var priceWeekly = ""
                        try {
                            if (BillingHelper.billingClient != null) {
                                val productDetails: ProductPriceInfo? =
                                    BillingRepository.getProductPriceInfo(
                                        "gold-weekly",
                                        "weeklytrial"
                                    )

                                productDetails
                                    ?.price
                                    ?.let { priceWeekly = it }
                            }
                        } catch (e: Exception) {
                        }
                        // The empty-price check picks the layout, and layoutVariant records the
                        // choice as 1 or 2.
                        if (priceWeekly.isEmpty()) {
                            f.setupVariantOne()
                            f.layoutVariant = 1
                        } else {
                            f.setupVariantTwo()
                            f.layoutVariant = 2
                        }
                    } else {
                        val prefs = f.appPrefs
                        val value = prefs?.startCount()

                        // Uses the same split as the weekly branch: no session logs old_, and a
                        // started session with a count above 1 logs ob_.
                        if (value != null) {
                            if (!StartFragment.sessionStarted) {
                                SettingsAlertHelper.logEvent("old_premium_yearly_select")
                            } else if (value > 1) {
                                SettingsAlertHelper.logEvent("ob_old_premium_yearly_select")
                            }
                        }
                        if (value == 0 || value == 1) {
                            val cfg = AdConfig.premiumCloseVariant
                            when (cfg) {
                                1 -> SettingsAlertHelper.logEvent("fob_premium_old_yearly_select_text")
                                2 -> SettingsAlertHelper.logEvent("fob_premium_old_yearly_select_both")
                                3 -> SettingsAlertHelper.logEvent("fob_premium_old_yearly_select_cross")
                                4 -> SettingsAlertHelper.logEvent("fob_premium_old_yearly_select_hard")
                            }
                        }
                        // The yearly path sets up its layout inline and sets layoutVariant to 3
                        // without any price check.
                        f.binding.subsection2.visibility = View.INVISIBLE
                        f.binding.subsection3.visibility = View.VISIBLE
                        f.binding.planDescription.text =
                            f.context?.getString(R.string.lorem_ipsum_short)
                        f.binding.yearlyPrice.isSelected = true
                        f.binding.weeklyPrice.isSelected = true
                        // Removes "Rs" and commas before parsing and truncates decimals; text that
                        // still fails to parse gives 0. For example "Rs 2,599.00" becomes 2599, so
                        // pricePerWeek is 2599 / 52 = 49 by integer division.
                        val yearlyPriceNumeric = BillingHelper.getYearlyPrice()
                            .replace("Rs", "")
                            .replace(",", "")
                            .trim()
                            .toDoubleOrNull()?.toInt() ?: 0
                        val pricePerWeek = yearlyPriceNumeric / 52
                        // getYearlyPrice is read again for display, so the yearly text keeps its
                        // original formatting.
                        f.binding.yearlyPrice.text = BillingHelper.getYearlyPrice() + " " + f.context?.getString(R.string.year)
                        // The weekly figure is rounded down and always prefixed with "Rs ",
                        // whatever currency getYearlyPrice returned.
                        f.binding.weeklyPrice.text = "Rs " + pricePerWeek + " " + f.context?.getString(R.string.week)
                        f.binding.termsText.text = f.getString(R.string.t_y) + " " + BillingHelper.getYearlyPrice() + " " + f.context?.getString(R.string.year)
                        f.binding.trialButton.text = f.getString(R.string.start_your_3_days_free_trial)
                        f.layoutVariant = 3
                    }
                }
            }
            4 -> {
                // Here target is an AlertCardBinding. Unchecking clears the secondary checkbox
                // before disabling the alert controls, while checking only re-enables them and
                // leaves secondary as it was.
                val f = target as AlertCardBinding
                if (isChecked) {
                    SettingsAlertHelper.setAlertControlsEnabled(f, true)
                } else {
                    (f.secondary as MaterialCheckBox).isChecked = false
                    SettingsAlertHelper.setAlertControlsEnabled(f, false)
                }
            }
            5 -> {
                val f = target as TemperatureFragment
                SettingsAlertHelper.logEvent("floating_widget_click")
                // Unlike kind 1, the press check gates only the overlay prompt. A programmatic
                // change therefore still reaches the notification check, saves the preference and,
                // when unchecked, stops a running service; starting still requires a press.
                if (buttonView.isPressed && !Settings.canDrawOverlays(buttonView.context)) {
                    try {
                        f.overlayPermissionLauncher.launch(
                            Intent(
                                android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + buttonView.context.packageName)
                            )
                        )
                    } catch (e: Throwable) {
                        ViewExtensions.logError("tag", e)
                    }
                } else if (AppUtils.hasNotificationPermission(
                        f.binding.root.context
                    )
                ) {
                    DebugLog.d("15 ", "TestingSwitch", isChecked)
                    f.appPrefs?.setBoolean(isChecked, "floatingWidget")
                    if (isChecked && buttonView.isPressed) {
                        if (!AppUtils.isServiceRunning(buttonView.context, FloatingService::class.java)) {
                            try {
                                // From Android 8 (O) the service is started with
                                // startForegroundService, which expects the service to call
                                // startForeground soon after; older versions use startService.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    f.activity?.let {
                                        it.startForegroundService(
                                            Intent(
                                                buttonView.context,
                                                FloatingService::class.java
                                            )
                                        )
                                    }
                                } else {
                                    f.activity?.startService(
                                        Intent(
                                            buttonView.context,
                                            FloatingService::class.java
                                        )
                                    )
                                }
                            } catch (e: Throwable) {
                                ViewExtensions.logError("tag", e)
                            }
                        }
                    } else if (!isChecked) {
                        if (AppUtils.isServiceRunning(buttonView.context, FloatingService::class.java)) {
                            try {
                                // The STOP action follows the same version split as the start.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    f.activity?.let {
                                        it.startForegroundService(
                                            Intent(buttonView.context, FloatingService::class.java).apply {
                                                action = "STOP"
                                            }
                                        )
                                    }
                                } else {
                                    f.activity?.startService(
                                        Intent(buttonView.context, FloatingService::class.java).apply {
                                            action = "STOP"
                                        }
                                    )
                                }
                            } catch (e: Throwable) {
                                ViewExtensions.logError("tag", e)
                            }
                        }
                    }
                    // The debounce runs after every change that passed the notification check,
                    // pressed or not.
                    AdConfig.appScope.launch { ButtonDebounceCoroutine(buttonView).run() }
                } else {
                    // Only turning on asks for notification permission; turning off changes
                    // nothing.
                    if (isChecked) {
                        f.showNotificationPermissionDialog()
                    }
                }
            }
        }
    }
}
