/*
 * Provides setup helpers for the settings screen's alert card and setting cards, plus an analytics
 * logger that uses a shared FirebaseAnalytics field. The card helpers read strings and arrays from
 * the binding's own context, then set texts, colours, enabled flags and click listeners.
 * setupSpinner and setupCardItem both map a stored index of -1 to index 3 of the same
 * unit-specific range arrays. This keeps the spinner and the snooze card's summary pointing at the
 * same entry.
 */
package app.settings

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.databinding.AlertCardBinding
import com.obbetor.devicetemperaturemonitor.R
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.obbetor.devicetemperaturemonitor.databinding.SettingCardBinding
import app.battery.config.LanguageList
import app.temperature.DebouncedClickListener
import java.util.Locale

/**
 * Helpers for the settings screen: the temperature-alert card, setting rows
 * and cards, and analytics event logging.
 */
object SettingsAlertHelper {
    var appContext: Context? = null
    /**
     * This must be set before logging; while it is null, logEvent makes no call and the event is
     * dropped.
     */
    var analytics: FirebaseAnalytics? = null

    /**
     * The disabled path greys out the label and the button and then returns early. The enabled
     * path recolours only the button and leaves tvAbove's colour as it was last set, for example
     * by AlertSwitchListener.
     */
    fun setAlertControlsEnabled(bindings: AlertCardBinding, enabled: Boolean) {
        bindings.btnHeatAlert.isEnabled = enabled
        if (!enabled) {
            bindings.tvAbove.isEnabled = false
            bindings.spinnerValue.isEnabled = false
            bindings.btnHeatAlert.isEnabled = false
            bindings.tvAbove.setTextColor(
                ContextCompat.getColor(
                    bindings.root.context,
                    R.color.color_9a9a9a_static
                )
            )
            bindings.btnHeatAlert.setTextColor(
                ContextCompat.getColor(
                    bindings.root.context,
                    R.color.color_9a9a9a_static
                )
            )
            return
        }
        bindings.btnHeatAlert.setTextColor(
            ContextCompat.getColor(
                bindings.root.context,
                R.color.static_white_f0f0f0
            )
        )
        bindings.tvAbove.isEnabled = true
        bindings.spinnerValue.isEnabled = true
        bindings.btnHeatAlert.isEnabled = true
    }

    // The normalised event name is used both as the event and as the parameter key;
    // the parameter value keeps only its letters and digits.
    @JvmStatic
    fun logEvent(event: String) {
        try {
            // Spaces are replaced before trim runs, so leading or trailing spaces become
            // underscores that trim does not remove.
            val analyticsEventName = event.lowercase(Locale.getDefault())
                .replace(' ', '_').trim()

            val bundle = Bundle()

            // Underscores are not letters or digits, so the filter strips them again. For example,
            // "Temp Alert!" gives the event name "temp_alert!" and the value "tempalert".
            val parameterKey =
                analyticsEventName.replace(" ", "_")
                    .filter { it.isLetterOrDigit() }

            bundle.putString(analyticsEventName, parameterKey)

            analytics?.logEvent(analyticsEventName, bundle)
        } catch (e: Exception) {
            // Any exception is printed and then dropped, so a failed log never reaches the caller.
            e.printStackTrace()
        }
    }

    /**
     * Screen names go through the same normalisation and bundle layout as events.
     */
    fun logScreen(screen: String) = logEvent(screen)

    // A selection of -1 means nothing stored yet; index 3 is then preselected.
    fun setupSpinner(bindings: AlertCardBinding,context: Context, unit: String, selection:Int) {
        // The list comes from the binding's context, while the adapter is built with the context
        // that is passed in.
        val list = if (unit=="°C") {
            bindings.root.context.resources.getStringArray(R.array.triple_r_range_c).toList()
        } else {
            bindings.root.context.resources.getStringArray(R.array.triple_r_range_f).toList()
        }
        val numbers =
            if (selection == -1) {
                3
            } else {
                selection
            }

        val arrayAdapter = ArrayAdapter(context, R.layout.language_dropdown, list)

        bindings.spinnerValue.adapter = arrayAdapter
        // The index must fall within the chosen array; a stored selection is used exactly as
        // given.
        bindings.spinnerValue.setSelection(numbers)
    }

    /**
     * Clicks go through DebouncedClickListener with a 1500 ms interval instead of calling onClick
     * directly.
     */
    fun setupRowItem(
        bindings: SettingCardBinding,
        icon: Int,
        title: Int,
        onClick: () -> Unit
    ) {
        (bindings.d as ImageView).setImageResource(icon)
        val rowOption =
            (bindings.b as LinearLayout).context.getString(title)
        (bindings.e as TextView).text = rowOption
        (bindings.b as LinearLayout).setOnClickListener(DebouncedClickListener(
            intervalMs = 1500L,
            action = { onClick.invoke() })
        )
    }

    fun setupCardItem(
        bindings: SettingCardBinding,
        icon: Int,
        title: Int,
        highText: Int,
        clicks: String? = null,
        unitset: String? = null,
        onClick: () -> Unit
    ) {
        (bindings.b as MaterialCardView).apply {
            // This flattens the card so it has no shadow, no rounded corners and no compat
            // padding.
            cardElevation = 0F
            radius = 0F
            useCompatPadding = false
        }
        (bindings.c as ImageView).setImageResource(icon)
        (bindings.c as ImageView).drawable.setTint(
            ContextCompat.getColor(
                (bindings.b as MaterialCardView).context,
                R.color.main_active_theme_green
            )
        )
        val purposeTitle = (bindings.b as MaterialCardView).context.getString(title)
        (bindings.d as TextView).text = purposeTitle
        // The snooze card shows its label followed by the selected threshold value.
        val finalHighlightedText =
            if (highText == R.string.snooze) {
                val fan =
                    (bindings.b as MaterialCardView).context.getString(R.string.snooze)
                // Any unitset other than "°C", null included, selects the Fahrenheit array.
                val arr = when (unitset) {
                    "°C" -> (bindings.b as MaterialCardView).context.resources.getStringArray(R.array.triple_r_range_c)
                        .toList()

                    else -> (bindings.b as MaterialCardView).context.resources.getStringArray(R.array.triple_r_range_f)
                        .toList()
                }
                // clicks holds the stored index as text. A value of -1 maps to index 3; any other
                // value must parse as an integer within arr. For example, "0" with "°C" gives the
                // snooze label, a space and the first Celsius entry.
                val numbers = if (clicks?.toInt() == -1) {
                    3
                } else {
                    clicks!!.toInt()
                }
                val selectedtext = fan+" "+ arr[numbers]
                selectedtext
            } else {
                (bindings.b as MaterialCardView).context.getString(highText)
            }

        (bindings.e as TextView).text = finalHighlightedText
        // The title is resolved again so it can be compared with the language string. Because this
        // check runs after the highlighted text is set, the language card has that text
        // overwritten.
        val r =
            (bindings.b as MaterialCardView).context.getString(title)
        try {
            // The language card shows the name of the current app language.
            if (r == (bindings.b as MaterialCardView).context.getString(R.string.langauge)) {
                // Each language code is compared with the full tag string of the application
                // locales. If nothing matches, the unknown string is shown.
                val selectedLanguage =
                    LanguageList.getLanguages().find { lan ->
                        lan.code == AppCompatDelegate.getApplicationLocales().toLanguageTags()
                    }
                (bindings.e as TextView).text = selectedLanguage?.name
                    ?: (bindings.b as MaterialCardView).context.getString(R.string.unknown)
            }
        } catch (e: Exception) {
            // A failure in the language lookup is only logged, so the highlighted text set earlier
            // stays in place.
            Log.d("find", e.toString())
        }
        (bindings.b as MaterialCardView).setOnClickListener {
            // Unlike setupRowItem, card clicks call onClick directly with no debounce.
            onClick.invoke()
        }
    }

    // Opens the system screen that grants drawing over other apps; the result comes back to launcher.
    fun openOverlayPermissionScreen(context: Context?, launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>) {
        // With a null context nothing is launched, so the launcher's result callback does not run.
        if (context == null) return
        // The package URI points the overlay settings screen at this app's own entry.
        launcher.launch(
            android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, android.net.Uri.parse("package:" + context.packageName))
        )
    }
}
