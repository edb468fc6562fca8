/*
 * Prepares the snooze dialog by resolving the two chip text colours, reading the saved interval
 * and repeat count, and seeding two IntRefs with 5 and 1. Then, on the main dispatcher, it
 * highlights the saved choice and attaches a debounced click action to every chip and button. The
 * IntRefs are the shared state: the refresher and each chip action write to them, and the Done
 * action receives both, so it sees the latest selection.
 */
package app.settings

import com.obbetor.devicetemperaturemonitor.R
import android.content.Context
import actions.SnoozeClickAction
import androidx.core.content.ContextCompat
import app.temperature.setDebouncedClickListener
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.databinding.SnoozeDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

internal class SnoozeSettingsSetup(
    private val context: Context,
    private val settingsFragment: SettingFragment,
    private val binding: SnoozeDialogBinding,
) {
    suspend fun setup() {
        val selectedTextColor = ContextCompat.getColor(context, R.color.accent)
        val textColor = ContextCompat.getColor(context, R.color.snooze_chip_text)
        // Both reads give null when the fragment has no preferences object. Otherwise they fall
        // back to 5 minutes and 1 repeat when the key is missing from the app_data file.
        val snoozeInterval = settingsFragment.preferences?.let {
            (it.context as Context).getSharedPreferences("app_data", 0).getInt("snooze_interval", 5)
        }
        val repeatTimes = settingsFragment.preferences?.let {
            (it.context as Context).getSharedPreferences("app_data", 0).getInt("repeat_times", 1)
        }
        // These starting values match the reads' defaults, so the refs hold a usable interval and
        // count even if the saved value matches no chip or the user never clicks.
        val intervalRef = Ref.IntRef().apply { element = 5 }
        val repeatRef = Ref.IntRef().apply { element = 1 }
        // selected and unselected chip backgrounds
        val selectedBackground = R.drawable.snooze_chip_selected
        val background = R.drawable.snooze_chip
        // The refresher and the chip wiring change views, so they run on the main dispatcher.
        withContext(Dispatchers.Main) {
            // Refresh runs before any listener is attached, so the refresh can never overwrite a
            // value stored by a click.
            SnoozeHighlightRefresher(
                settingsFragment = settingsFragment,
                binding = binding,
                selectedTextColor = selectedTextColor,
                snoozeInterval = snoozeInterval,
                textColor = textColor,
                intervalRef = intervalRef,
                repeatTimes = repeatTimes,
                repeatRef = repeatRef,
            ).refresh()

        // Interval chips use indices 0 and 7 to 11, and all of them write intervalRef. The
        // selection action maps 7 through 11 to 10 through 30 minutes.
        binding.snooze5Min.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, intervalRef, 0))
        binding.snooze10Min.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, intervalRef, 7))
        binding.snooze15Min.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, intervalRef, 8))
        binding.snooze20Min.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, intervalRef, 9))
        binding.snooze25Min.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, intervalRef, 10))
        binding.snooze30Min.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, intervalRef, 11))
        // Repeat chips use indices 1 to 6 on repeatRef; index 5 stores 5 and index 6 stores 10.
        binding.repeat1Time.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, repeatRef, 1))
        binding.repeat2Time.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, repeatRef, 2))
        binding.repeat3Time.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, repeatRef, 3))
        binding.repeat4Time.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, repeatRef, 4))
        binding.repeat5Time.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, repeatRef, 5))
        binding.repeat10Time.setDebouncedClickListener(SnoozeSelectionAction(binding, selectedTextColor, selectedBackground, textColor, background, repeatRef, 6))

        // Done receives the refs themselves, not their current values, so it reads whatever the
        // last click or the refresher stored.
        binding.doneBtn.setDebouncedClickListener(SnoozeClickAction(settingsFragment, intervalRef, repeatRef, 1))

        binding.cancelBtn.setDebouncedClickListener(SettingsActionHandler(settingsFragment, 10))
        }
    }
}
