/*
 * Paints the snooze dialog's interval and repeat chips to show a stored choice and copies that
 * choice into two IntRefs shared with the click actions. When both preference keys are present,
 * all twelve chips are repainted and a matching chip sets its ref. Otherwise only the 5-minute and
 * 1-time chips are highlighted.
 */
package app.settings

import com.obbetor.devicetemperaturemonitor.R
import android.widget.TextView
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.databinding.SnoozeDialogBinding
import kotlin.jvm.internal.Ref

internal class SnoozeHighlightRefresher(
    private val settingsFragment: SettingFragment,
    private val binding: SnoozeDialogBinding,
    private val selectedTextColor: Int,
    private val snoozeInterval: Int?,
    private val textColor: Int,
    private val intervalRef: Ref.IntRef,
    private val repeatTimes: Int?,
    private val repeatRef: Ref.IntRef,
) {
    suspend fun refresh() {
        val prefs = settingsFragment.preferences
        // Both keys must exist, but the compared values come in through the constructor, so a null
        // interval or repeat count simply matches no chip.
        if (prefs != null && prefs.contains("repeat_times") && prefs.contains("snooze_interval")) {
            val intervalViews = listOf<TextView>(binding.snooze5Min, binding.snooze10Min, binding.snooze15Min, binding.snooze20Min, binding.snooze25Min, binding.snooze30Min)
            val repeatViews = listOf<TextView>(binding.repeat1Time, binding.repeat2Time, binding.repeat3Time, binding.repeat4Time, binding.repeat5Time, binding.repeat10Time)
            intervalViews.forEachIndexed { index, textView ->
                val value = (index + 1) * 5
                // The value is (index + 1) * 5, so position 2 is 15 minutes. A stored interval
                // such as 7 matches no chip, which leaves every chip unselected and intervalRef
                // unchanged.
                val selected = snoozeInterval != null && value == snoozeInterval
                textView.setTextColor(if (selected) selectedTextColor else textColor)
                // 2131231534: selected chip background, 2131231533: unselected
                textView.setBackgroundResource(if (selected) R.drawable.snooze_chip_selected else R.drawable.snooze_chip)
                if (selected) intervalRef.element = value
            }
            repeatViews.forEachIndexed { index, textView ->
                val value = index + 1
                // the last two chips stand for 5 and 10 repeats
                val selected = when (index) {
                    4 -> repeatTimes == 5
                    5 -> repeatTimes == 10
                    else -> value == repeatTimes
                }
                textView.setTextColor(if (selected) selectedTextColor else textColor)
                textView.setBackgroundResource(if (selected) R.drawable.snooze_chip_selected else R.drawable.snooze_chip)
                if (selected) {
                    repeatRef.element = when (index) {
                        4 -> 5
                        5 -> 10
                        else -> value
                    }
                }
            }
        } else {
            // Only two chips are painted here and no ref is written. This relies on the other
            // chips still looking normal and on the refs already holding 5 and 1.
            binding.snooze5Min.setTextColor(selectedTextColor)
            binding.snooze5Min.setBackgroundResource(R.drawable.snooze_chip_selected)
            binding.repeat1Time.setTextColor(selectedTextColor)
            binding.repeat1Time.setBackgroundResource(R.drawable.snooze_chip_selected)
        }
    }
}
