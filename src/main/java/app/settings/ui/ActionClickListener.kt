/*
 * Handles clicks for several screens through one listener whose integer type picks the branch: 0
 * moves the selection in the animation list, 1 toggles a junk item, 2 picks a language, 3 applies
 * a theme and 4 saves alert settings. The three untyped arguments are cast to different classes in
 * each branch, so a listener built with mismatched arguments throws ClassCastException on click. A
 * type outside 0 to 4 does nothing.
 */
package app.settings.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obbetor.devicetemperaturemonitor.R
import app.onboarding.LanguageAdapter
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment
import com.google.android.material.checkbox.MaterialCheckBox
import app.animation.AnimationData
import com.obbetor.devicetemperaturemonitor.databinding.AlertCardBinding
import app.db.shared.DispatchLambda
import app.dialogs.NotificationSettingsDialog
import app.tallalia.JunkAdapter
import app.tallalia.JunkDataclass as JunkItem
import app.tallalia.JunkViewHolder
import app.language.Language
import app.settings.AnalyticsTracker
import app.settings.TemperatureAlertAction
import app.state2.ViewBinder
import com.obbetor.devicetemperaturemonitor.databinding.DialogThemeBinding

/**
 * Which classes holder, target and extra must be depends only on type; for example, type 3 expects
 * a DispatchLambda, a DialogThemeBinding and a Dialog.
 */
class ActionClickListener(val holder: Any, val target: Any, val extra: Any, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                AnalyticsTracker.logEvent("animation_clicked")
                val position = (holder as SelectionViewHolder).bindingAdapterPosition
                // A detached holder or one with a pending update reports NO_POSITION, and then the
                // click is ignored, callback included.
                if (position != RecyclerView.NO_POSITION) {
                    val adapter = target as SelectionAdapter
                    val previousPosition = adapter.selectedPosition
                    adapter.selectedPosition = position
                    // Both the old and new rows are refreshed so the old tick hides and the new
                    // one shows; moving from row 2 to row 5 redraws rows 2 and 5, and clicking the
                    // selected row refreshes it twice.
                    adapter.notifyItemChanged(previousPosition)
                    adapter.notifyItemChanged(adapter.selectedPosition)
                    val animationData = extra as AnimationData
                    adapter.onItemClick(position, animationData)
                }

            }

            1 -> {
                val item = holder as JunkItem
                // The flag is flipped first, then mirrored into selectedItems, so adding and
                // removing follow the new value.
                item.isSelected = !item.isSelected
                val junkAdapter = target as JunkAdapter
                if (item.isSelected) {
                    junkAdapter.selectedItems.add(item)
                } else {
                    junkAdapter.selectedItems.remove(item)
                }


                // all returns true on an empty list; otherwise isChanged gets true only once every
                // item is selected.
                val allSelected = junkAdapter.items.all { it.isSelected }
                junkAdapter.isChanged(allSelected)

                junkAdapter.notifyItemChanged((extra as JunkViewHolder).bindingAdapterPosition)
            }

            2 -> {


                val fragment = holder as LanguageFragment
                fragment.selectedLanguage = target as Language
                // When the screen is opened from settings, the next button gives way to a done
                // button that starts disabled and recolored.
                if (fragment.isFromSettings) {
                    fragment.binding.nextLang.visibility = View.GONE
                    fragment.binding.tvDone.visibility = View.VISIBLE

                    fragment.binding.tvDone.isEnabled = false

                    fragment.context?.let {
                        fragment.binding.tvDone.setTextColor(
                            ContextCompat.getColor(
                                it,
                                R.color.m3_ref_palette_neutral98
                            )
                        )
                    }

                }

                val item = extra as ViewBinder

                val radioButton = item.primary as RadioButton
                // Only an unchecked radio button triggers the list refresh; clicking the checked
                // row just reapplies its colors.
                if (!radioButton.isChecked) {
                    radioButton.isChecked = true

                    val adapter = fragment.binding.recyclerView.adapter as LanguageAdapter

                    // The refresh only schedules rebinding for the next layout pass, so the rows
                    // are rebound after selectedIndex has been reset to -1.
                    adapter.notifyDataSetChanged()
                    adapter.selectedIndex = -1

                }

                LanguageFragment.updateRadioItemColors(item)

            }

            3 -> {

                AnalyticsTracker.logEvent("app_theme_done")
                val radioGroup =
                    (target as DialogThemeBinding).primary as RadioGroup
                // Any other id, including -1 when nothing is checked, falls back to following the
                // system; the mode reaches the callback before the dialog closes.
                val selectedTheme = when (radioGroup.checkedRadioButtonId) {
                    R.id.radio_dark -> {
                        AnalyticsTracker.logEvent("app_theme_dark")
                        AppCompatDelegate.MODE_NIGHT_YES
                    }

                    R.id.radio_light -> {
                        AnalyticsTracker.logEvent("app_theme_light")
                        AppCompatDelegate.MODE_NIGHT_NO
                    }

                    else -> {
                        AnalyticsTracker.logEvent("app_theme_system_default")
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    }
                }
                (holder as DispatchLambda).invoke(selectedTheme)
                (this.extra as Dialog).dismiss()

            }

            4 -> {

                AnalyticsTracker.logEvent("notification_settings_done")
                val holder1 = target as AlertCardBinding
                val switch = holder1.tertiary as SwitchCompat
                val isBatterySaverEnabled =
                    switch.isChecked
                // The spinner position is sent only when both the switch and the checkbox are on:
                // switch on with checkbox off sends (true, -1), and switch off sends (false, -1)
                // whatever the checkbox shows.
                val selectedTemperature = if (isBatterySaverEnabled &&
                    (holder1.secondary as MaterialCheckBox).isChecked
                ) {
                    if (switch.isChecked) {
                        (holder1.quaternary as Spinner).selectedItemPosition
                    } else {
                        -1
                    }
                } else {
                    -1
                }
                (holder as TemperatureAlertAction).invoke(isBatterySaverEnabled, selectedTemperature)
                (this.extra as NotificationSettingsDialog).dismiss()

            }


        }

    }

}
