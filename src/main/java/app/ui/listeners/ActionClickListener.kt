/*
 * Dispatches a shared View.OnClickListener on the integer kind to one of nine actions across
 * several screens, casting the untyped target to whatever that action expects. The actions cover
 * showing an overlay bottom sheet, opening Usage Access settings, sending feedback by email,
 * retrying, navigating, advancing the onboarding pager, invoking a lambda and dismissing a
 * notification dialog. The caller must pair each kind with a target of the matching type. Kind 0
 * builds a dialog and wires a BottomSheetShowListener and an ActionClickListener2 into it.
 */
package app.ui.listeners

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View

import analytics.AdRevenueTracker
import app.billing.BillingHelper
import app.dialogs.NotificationSettingsDialog
import com.obbetor.devicetemperaturemonitor.databinding.FragmentFeedbackBinding
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.navigation.NavigationHelper
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.databinding.ContentBinding
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import com.obbetor.devicetemperaturemonitor.presentation.feedback.FeedbackFragment
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.snackbar.Snackbar

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Click listener shared by several screens; [kind] selects the action performed on [target].
 */
class ActionClickListener(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    /**
     * Builds a kind 1 listener with the dialog as target; the fragment argument is not kept.
     */
    constructor(dialog: BottomSheetDialog, fragment: UsageFragment) : this(dialog, 1)

    /**
     * Each branch casts target to its own type, so a kind paired with the wrong target throws
     * ClassCastException on click; kinds outside 0–8 match no branch and do nothing.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                SettingsAlertHelper.logEvent("apply_setting_btn_click")
                val fragment = target as AnimationPreviewFragment

                // When Settings.canDrawOverlays returns true, the fragment shows its own dialog;
                // otherwise this branch logs an event and builds a bottom sheet here.
                if (Settings.canDrawOverlays(fragment.context)) {
                    fragment.showOverlayPermissionDialog()
                } else {
                    SettingsAlertHelper.logEvent("screen_ovelay_dialog_displayed")
                    // context is null once the fragment is detached; then nothing is shown and
                    // only the event has been logged.
                    fragment.context?.let {
                        val contentBinding = ContentBinding.inflate(fragment.layoutInflater)
                        val dialog = SettingsDialog(it)
                        dialog.setContentView(contentBinding.root)

                        dialog.setCanceledOnTouchOutside(true)
                        dialog.setCancelable(true)

                        // With kind 0, BottomSheetShowListener insets the sheet by 8 dp on each
                        // side after it appears.
                        dialog.setOnShowListener(BottomSheetShowListener(dialog, 0))

                        // The apply button hands control to ActionClickListener2 with this dialog
                        // and fragment; the listener is attached before show so it is live on
                        // first display.
                        contentBinding.applyButton.setOnClickListener(ActionClickListener2(0, dialog, fragment))
                        dialog.show()
                    }
                }
            }

            // Closes the sheet, then starts the system Usage Access settings screen from the
            // dialog's context.
            1 -> {
                val dialog = target as BottomSheetDialog
                dialog.dismiss()
                dialog.context.startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
            }

            2 -> {
                val binding = target as FragmentFeedbackBinding

                val checkedChipIds = binding.chipGroup.checkedChipIds // List of selected chip IDs
                val selectedValues = checkedChipIds.toList()
                val typedString = binding.editText.text.trim().toString() // Retrieve the typed string
                val root = binding.root

                // Sending requires at least one checked chip or at least 30 trimmed characters;
                // for example, no chips with 29 characters shows the snackbar instead.
                if (selectedValues.isNotEmpty() || typedString.length >= 30) {

                    val currentTimeMillis = System.currentTimeMillis()

                    // java.time is used only from API 26 (O) on, and older devices use
                    // SimpleDateFormat with the same pattern: day, full month name, year and
                    // 24-hour time, in the default zone and locale.
                    val date = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        val currentDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(currentTimeMillis), ZoneId.systemDefault())
                        DateTimeFormatter.ofPattern("dd-MMMM-yyyy HH:mm:ss", Locale.getDefault()).format(currentDate)

                    } else SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss", Locale.getDefault()).format(currentTimeMillis)

                    val email = root.context.getString(R.string.send_to_us)

                    // The body lists the device fields, each checked chip's text as a bullet, the
                    // typed text and the timestamp, in that order.
                    val deviceInfo = buildString {
                        append("\n\nDevice Info:\n\n")
                        append("Device: ${Build.DEVICE}\n")
                        append("Model: ${Build.MODEL}\n")
                        append("Brand: ${Build.BRAND}\n")
                        append("Manufacturer: ${Build.MANUFACTURER}\n")
                        append("Issues marked by User:\n")
                        selectedValues.forEach { id ->
                            val chip = binding.chipGroup.findViewById<Chip>(id)
                            append("\n* ${chip.text}")
                        }
                        append("\n\nUser Text feedback:\n\n${typedString}")
                        append("\n\n${date}")
                    }

                    val subject = root.context.getString(R.string.app_name)
                    val body = deviceInfo

                    // Subject and body are percent-encoded so spaces, newlines and '&' cannot
                    // break the mailto query string.
                    val encode_Subject = Uri.encode(subject)

                    val encoded_body = Uri.encode(body)

                    val mailToUri = Uri.parse("mailto:$email?subject=$encode_Subject&body=$encoded_body")
                    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                        data = mailToUri
                    }

                    // The chooser wraps the SENDTO intent; any exception from startActivity is
                    // printed and swallowed, so the click then has no visible effect.
                    try {
                        root.context.startActivity(Intent.createChooser(emailIntent, "Send Feedback"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Snackbar.make(root, root.context.getString(R.string.select_check_box_note), Snackbar.LENGTH_SHORT).show()
                }
            }

            3 -> (target as FeedbackFragment).viewModel.tryAgain()

            // Navigation to settings happens only while AdRevenueTracker.enabled is true;
            // otherwise the click does nothing and logs nothing.
            4 -> {
                if (AdRevenueTracker.enabled) {
                    SettingsAlertHelper.logEvent("back_to_settings")
                    val fragment = target as LanguageFragment
                    NavigationHelper.navigate(
                        fragment,
                        fragment.viewModel,
                        R.id.settingsFragment,
                        null,
                        26
                    )
                }
            }

            5 -> {
                val fragment = target as OnboardingNewFragment

                val currentItem = fragment.binding.viewPager.currentItem

                // adLoaded is cleared on every click, before the page changes or the next screen
                // opens.
                fragment.adLoaded = false

                if (currentItem == 0) {
                    SettingsAlertHelper.logEvent("feature_onboarding_1_next")

                } else if (currentItem == 1) {
                    // When the user is not premium and ads are enabled, index 1 logs its own event
                    // and the later event names move one index up.
                    if (!BillingHelper.premiumUser && AdConfig.adsEnabled) {
                        SettingsAlertHelper.logEvent("feature_full_native_next")
                    } else {
                        SettingsAlertHelper.logEvent("feature_onboarding_2_next")
                    }
                } else if (currentItem == 2) {
                    if (!BillingHelper.premiumUser && AdConfig.adsEnabled) {
                        SettingsAlertHelper.logEvent("feature_onboarding_2_next")
                    } else {
                        SettingsAlertHelper.logEvent("feature_onboarding_3_continued")
                    }
                } else if (currentItem == 3) {
                    SettingsAlertHelper.logEvent("feature_onboarding_3_continued")
                }

                // Ads on means four pages with last index 3; ads off means three pages with last
                // index 2. For example, at index 2 the pager moves to 3 with ads, but without ads
                // openNextScreen is called.
                val adsEnabledAndNotPremium = !BillingHelper.premiumUser && AdConfig.adsEnabled

                if (adsEnabledAndNotPremium) {
                    if (currentItem < 3) {
                        fragment.binding.viewPager.setCurrentItem(currentItem + 1, true)
                    } else {
                        fragment.openNextScreen()
                    }
                } else {
                    if (currentItem < 2) {
                        fragment.binding.viewPager.setCurrentItem(currentItem + 1, true)
                    } else {
                        fragment.openNextScreen()
                    }
                }
            }

            6 -> {
                val fragment = target as SettingFragment
                try {
                    // Navigation runs only while a Settings screen is the current destination; any
                    // exception is logged under the "find" tag instead of crashing.
                    if (fragment.viewModel.onSettingsScreen) {
                        NavigationHelper.navigate(
                            fragment,
                            fragment.viewModel,
                            R.id.action_settingsFragment_to_homeScreenFragment,
                            null,
                            26
                        )
                    }

                } catch (e: Exception) {
                    Log.d("find", "${e.message}")

                }
            }

            // target is invoked as a no-argument function and its return value is discarded; the
            // unchecked cast fails only at invoke if target is not such a function.
            7 -> (target as () -> Any?).invoke()

            // Logs the cancel event, then closes the notification settings dialog.
            8 -> {
                SettingsAlertHelper.logEvent("notification_settings_cancel")
                (target as NotificationSettingsDialog).dismiss()
            }
        }
    }
}
