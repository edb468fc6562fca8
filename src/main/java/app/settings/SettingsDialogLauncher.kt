/*
 * Builds and shows one of two settings dialogs on invoke, chosen by which constructor made the
 * instance. Both constructors take the same binding and fragment, and only their parameter order
 * sets kind 0 or 1. Kind 0 shows a rating dialog whose choice either opens the store page or hands
 * off to SettingsActionHandler kind 4. Kind 1 shows a theme picker that preselects the saved theme
 * and passes the new choice to the fragment's applyTheme. Each call inflates a new dialog, so
 * repeated invocations show separate dialogs.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import androidx.appcompat.app.AppCompatDelegate

import com.obbetor.devicetemperaturemonitor.databinding.DialogRateUsBinding
import com.obbetor.devicetemperaturemonitor.databinding.DialogThemeBinding
import com.obbetor.devicetemperaturemonitor.databinding.SettingsBinding
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment


class SettingsDialogLauncher : () -> Unit {
    val kind: Int
    val binding: SettingsBinding
    val fragment: SettingFragment

    /**
     * Binding first selects kind 0, the rating dialog.
     */
    constructor(binding: SettingsBinding, fragment: SettingFragment) {
        this.kind = 0
        this.binding = binding
        this.fragment = fragment
    }

    /**
     * Fragment first selects kind 1, the theme dialog.
     */
    constructor(fragment: SettingFragment, binding: SettingsBinding) {
        this.kind = 1
        this.fragment = fragment
        this.binding = binding
    }

    override fun invoke() {
        when(kind){
            0->{
                val context = binding.root.context
                // Created up front so a low rating can reuse the feedback navigation of
                // SettingsActionHandler kind 4.
                val onRateLess = SettingsActionHandler(fragment, 4)
                val dialogRateUsBinding = DialogRateUsBinding.inflate(LayoutInflater.from(context),null,false)

                val dialog = Dialog(context)
                dialog.setContentView(dialogRateUsBinding.root)
                dialog.setCancelable(true)
                // A transparent window background leaves only the inflated layout visible,
                // stretched to full width with content height.
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
                AnalyticsTracker.logEvent("settings_rate_us")
                // Closing through this button records nothing and opens nothing.
                dialogRateUsBinding.rateDontShow.setOnClickListener{
                    dialog.dismiss()
                }

                // High ratings open the store listing, lower ones are handed to onRateLess
                dialogRateUsBinding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
                    if (rating >= 4) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("market://details?id=" + context.packageName)
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        onRateLess.invoke()
                        AnalyticsTracker.logEvent(
                            "rating_review_1_4"
                        )
                    }
                    // Any rating change closes the dialog, so only the first choice counts.
                    dialog.dismiss()
                }
                dialog.show()
            }
            else->{
                // Nothing is shown when the fragment has no settingsPrefs.
                fragment.settingsPrefs?.let { sharedPreferences ->
                    val context = binding.root.context

                    // The chosen AppCompatDelegate night mode is handed to the fragment to apply.
                    val onDone: (Int) -> Unit = { theme ->
                        fragment.applyTheme(theme)
                    }
                    AnalyticsTracker.logEvent("app_theme_click")

                    val dialogThemeBinding=DialogThemeBinding.inflate(LayoutInflater.from(context),null,false)
                    val dialog = Dialog(context)
                    dialog.setContentView(dialogThemeBinding.root)
                    dialog.setCancelable(true)
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
                    dialog.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)

                    // The options are laid out against the direction of the app language
                    val locales = AppCompatDelegate.getApplicationLocales()
                    // With no app-specific locales the list is empty and get(0) returns null,
                    // which TextUtils treats as left-to-right. In that case the group is laid out
                    // right-to-left.
                    val appLocale = locales.get(0)
                    dialogThemeBinding.radioGroup.layoutDirection =
                        if (TextUtils.getLayoutDirectionFromLocale(appLocale) == View.LAYOUT_DIRECTION_RTL
                        ) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL

                    dialogThemeBinding.btnCancel.setOnClickListener{
                        dialog.dismiss()
                    }

                        dialogThemeBinding.btnOk.setOnClickListener {
                        // Light maps to MODE_NIGHT_NO and dark to MODE_NIGHT_YES; with neither
                        // checked, the system option is assumed.
                        val theme = when {
                            dialogThemeBinding.btnLight.isChecked -> AppCompatDelegate.MODE_NIGHT_NO
                            dialogThemeBinding.btnDark.isChecked -> AppCompatDelegate.MODE_NIGHT_YES
                            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        }
                        onDone.invoke(theme)
                            dialog.dismiss()
                    }

                    // The saved theme is read from the "app_data" preferences under "theme",
                    // defaulting to -1, which equals MODE_NIGHT_FOLLOW_SYSTEM. For example, a
                    // stored 2 (MODE_NIGHT_YES) checks the dark button, while -1 or any unknown
                    // value checks the system button.
                    when (sharedPreferences.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                        .getInt("theme", -1)) {
                        AppCompatDelegate.MODE_NIGHT_NO -> {

                            dialogThemeBinding.btnLight.isChecked = true
                        }
                        AppCompatDelegate.MODE_NIGHT_YES -> {

                            dialogThemeBinding.btnDark.isChecked = true
                            }
                        else -> {

                            dialogThemeBinding.btnSystem.isChecked = true
                        }
                    }

                    // The dialog is shown only after the preselection, so it opens with the saved
                    // choice already checked.
                    dialog.show()
                }
            }

        }
    }
}
