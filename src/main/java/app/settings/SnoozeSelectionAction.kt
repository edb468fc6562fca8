/*
 * Acts as the click handler for one chip of the snooze dialog. Invoking it logs a named analytics
 * event, highlights that chip, resets the other five chips of the same group to the normal colour
 * and background, and writes the chip's numeric value into a shared IntRef. The setup code builds
 * one instance per chip, giving interval chips the interval ref and repeat chips the repeat ref,
 * so the Done action later sees whatever the last click stored. Chips of the other group are never
 * touched.
 */
package app.settings

import com.obbetor.devicetemperaturemonitor.databinding.SnoozeDialogBinding
import kotlin.jvm.internal.Ref

/**
 * Implements () -> Unit so an instance can be passed directly as a click callback. caseIndex picks
 * both the chip group and the value: 0 and 7 to 10 are interval chips, 1 to 6 are repeat chips,
 * and every index outside 0 to 10 falls to the 30-minute branch. The two colours are colour ints,
 * and the two backgrounds are drawable resource ids handed to setBackgroundResource.
 */
internal class SnoozeSelectionAction(
    private val binding: SnoozeDialogBinding,
    private val selectedTextColor: Int,
    private val selectedBackground: Int,
    private val textColor: Int,
    private val background: Int,
    private val selectedValue: Ref.IntRef,
    private val caseIndex: Int,
) : () -> Unit {
    /**
     * Each branch follows the same order: log the event, paint the chosen chip as selected,
     * repaint its five siblings with textColor and background, then store the value. The siblings
     * are repainted explicitly, so whichever chip was highlighted before, by the refresher or an
     * earlier click, is cleared. A chip left out of a branch's sibling list would stay highlighted
     * next to the new one.
     */
    override fun invoke() {
        // The index does not equal the stored value. Index 0 stores 5 minutes while index 1 stores
        // 1 repeat, and indices 7 to 10 store (index - 5) * 5, so 8 gives 15 minutes.
        when (caseIndex) {
            0 -> {
                    // Index 0 is the 5-minute interval chip. It shares the interval group with
                    // indices 7 to 11 rather than sitting next to them.
                    AnalyticsTracker.logEvent("snooze_alarm_interval_5minutes")
                    binding.snooze5Min.setTextColor(selectedTextColor)
                    binding.snooze5Min.setBackgroundResource(selectedBackground)
                    binding.snooze10Min.setTextColor(textColor)
                    binding.snooze15Min.setTextColor(textColor)
                    binding.snooze20Min.setTextColor(textColor)
                    binding.snooze25Min.setTextColor(textColor)
                    binding.snooze30Min.setTextColor(textColor)
                    binding.snooze10Min.setBackgroundResource(background)
                    binding.snooze15Min.setBackgroundResource(background)
                    binding.snooze20Min.setBackgroundResource(background)
                    binding.snooze25Min.setBackgroundResource(background)
                    binding.snooze30Min.setBackgroundResource(background)
                    // 5 matches the interval the setup code seeds into its ref, so choosing this
                    // chip leaves the ref at the number it started with.
                    selectedValue.element = 5
                }

            1 -> {
                    // Indices 1 to 4 are repeat chips whose stored count equals the index, so
                    // index 1 stores 1 repeat.
                    AnalyticsTracker.logEvent("snooze_alarm_repeat_1time")
                    binding.repeat1Time.setTextColor(selectedTextColor)
                    binding.repeat1Time.setBackgroundResource(selectedBackground)
                    binding.repeat2Time.setTextColor(textColor)
                    binding.repeat3Time.setTextColor(textColor)
                    binding.repeat4Time.setTextColor(textColor)
                    binding.repeat5Time.setTextColor(textColor)
                    binding.repeat10Time.setTextColor(textColor)
                    binding.repeat2Time.setBackgroundResource(background)
                    binding.repeat3Time.setBackgroundResource(background)
                    binding.repeat4Time.setBackgroundResource(background)
                    binding.repeat5Time.setBackgroundResource(background)
                    binding.repeat10Time.setBackgroundResource(background)
                    selectedValue.element = 1
                }

            2 -> {
                    // Clicking 2 after 1 clears repeat1Time's highlight through the sibling reset
                    // below and changes repeatRef from 1 to 2.
                    AnalyticsTracker.logEvent("snooze_alarm_repeat_2time")
                    binding.repeat2Time.setTextColor(selectedTextColor)
                    binding.repeat2Time.setBackgroundResource(selectedBackground)
                    binding.repeat1Time.setTextColor(textColor)
                    binding.repeat3Time.setTextColor(textColor)
                    binding.repeat4Time.setTextColor(textColor)
                    binding.repeat5Time.setTextColor(textColor)
                    binding.repeat10Time.setTextColor(textColor)
                    binding.repeat1Time.setBackgroundResource(background)
                    binding.repeat3Time.setBackgroundResource(background)
                    binding.repeat4Time.setBackgroundResource(background)
                    binding.repeat5Time.setBackgroundResource(background)
                    binding.repeat10Time.setBackgroundResource(background)
                    selectedValue.element = 2
                }

            3 -> {
                    // The sibling list here is repeat1, 2, 4, 5 and 10, which is every repeat chip
                    // except this one.
                    AnalyticsTracker.logEvent("snooze_alarm_repeat_3time")
                    binding.repeat3Time.setTextColor(selectedTextColor)
                    binding.repeat3Time.setBackgroundResource(selectedBackground)
                    binding.repeat1Time.setTextColor(textColor)
                    binding.repeat2Time.setTextColor(textColor)
                    binding.repeat4Time.setTextColor(textColor)
                    binding.repeat5Time.setTextColor(textColor)
                    binding.repeat10Time.setTextColor(textColor)
                    binding.repeat1Time.setBackgroundResource(background)
                    binding.repeat2Time.setBackgroundResource(background)
                    binding.repeat4Time.setBackgroundResource(background)
                    binding.repeat5Time.setBackgroundResource(background)
                    binding.repeat10Time.setBackgroundResource(background)
                    selectedValue.element = 3
                }

            4 -> {
                    // Index 4 is the last index whose stored count equals the index; from index 5
                    // on, the count jumps.
                    AnalyticsTracker.logEvent("snooze_alarm_repeat_4time")
                    binding.repeat4Time.setTextColor(selectedTextColor)
                    binding.repeat4Time.setBackgroundResource(selectedBackground)
                    binding.repeat1Time.setTextColor(textColor)
                    binding.repeat2Time.setTextColor(textColor)
                    binding.repeat3Time.setTextColor(textColor)
                    binding.repeat5Time.setTextColor(textColor)
                    binding.repeat10Time.setTextColor(textColor)
                    binding.repeat1Time.setBackgroundResource(background)
                    binding.repeat2Time.setBackgroundResource(background)
                    binding.repeat3Time.setBackgroundResource(background)
                    binding.repeat5Time.setBackgroundResource(background)
                    binding.repeat10Time.setBackgroundResource(background)
                    selectedValue.element = 4
                }

            5 -> {
                    // Index 5 maps to the 5-times chip and stores 5, the same number index 0
                    // stores into the interval ref. The two never collide because each instance
                    // holds only one of the refs.
                    AnalyticsTracker.logEvent("snooze_alarm_repeat_5time")
                    binding.repeat5Time.setTextColor(selectedTextColor)
                    binding.repeat5Time.setBackgroundResource(selectedBackground)
                    binding.repeat1Time.setTextColor(textColor)
                    binding.repeat2Time.setTextColor(textColor)
                    binding.repeat3Time.setTextColor(textColor)
                    binding.repeat4Time.setTextColor(textColor)
                    binding.repeat10Time.setTextColor(textColor)
                    binding.repeat1Time.setBackgroundResource(background)
                    binding.repeat2Time.setBackgroundResource(background)
                    binding.repeat3Time.setBackgroundResource(background)
                    binding.repeat4Time.setBackgroundResource(background)
                    binding.repeat10Time.setBackgroundResource(background)
                    selectedValue.element = 5
                }

            6 -> {
                    // Index 6 is the 10-times chip, so the stored count is 10, not 6. This matches
                    // the refresher, which also maps its sixth repeat chip to 10.
                    AnalyticsTracker.logEvent("snooze_alarm_repeat_10time")
                    binding.repeat10Time.setTextColor(selectedTextColor)
                    binding.repeat10Time.setBackgroundResource(selectedBackground)
                    binding.repeat1Time.setTextColor(textColor)
                    binding.repeat2Time.setTextColor(textColor)
                    binding.repeat3Time.setTextColor(textColor)
                    binding.repeat4Time.setTextColor(textColor)
                    binding.repeat5Time.setTextColor(textColor)
                    binding.repeat1Time.setBackgroundResource(background)
                    binding.repeat2Time.setBackgroundResource(background)
                    binding.repeat3Time.setBackgroundResource(background)
                    binding.repeat4Time.setBackgroundResource(background)
                    binding.repeat5Time.setBackgroundResource(background)
                    selectedValue.element = 10
                }

            7 -> {
                    // Index 7 begins the run of interval chips after the repeat indices, and its
                    // value is (7 - 5) * 5 = 10 minutes.
                    AnalyticsTracker.logEvent("snooze_alarm_interval_10minutes")
                    binding.snooze10Min.setTextColor(selectedTextColor)
                    binding.snooze10Min.setBackgroundResource(selectedBackground)
                    binding.snooze5Min.setTextColor(textColor)
                    binding.snooze15Min.setTextColor(textColor)
                    binding.snooze20Min.setTextColor(textColor)
                    binding.snooze25Min.setTextColor(textColor)
                    binding.snooze30Min.setTextColor(textColor)
                    binding.snooze5Min.setBackgroundResource(background)
                    binding.snooze15Min.setBackgroundResource(background)
                    binding.snooze20Min.setBackgroundResource(background)
                    binding.snooze25Min.setBackgroundResource(background)
                    binding.snooze30Min.setBackgroundResource(background)
                    // This 10 goes to intervalRef, while index 6's 10 goes to repeatRef, so the
                    // same number means minutes here and repeats there.
                    selectedValue.element = 10
                }

            8 -> {
                    // Index 8 gives (8 - 5) * 5 = 15 minutes, and its sibling list skips only
                    // snooze15Min.
                    AnalyticsTracker.logEvent("snooze_alarm_interval_15minutes")
                    binding.snooze15Min.setTextColor(selectedTextColor)
                    binding.snooze15Min.setBackgroundResource(selectedBackground)
                    binding.snooze5Min.setTextColor(textColor)
                    binding.snooze10Min.setTextColor(textColor)
                    binding.snooze20Min.setTextColor(textColor)
                    binding.snooze25Min.setTextColor(textColor)
                    binding.snooze30Min.setTextColor(textColor)
                    binding.snooze5Min.setBackgroundResource(background)
                    binding.snooze10Min.setBackgroundResource(background)
                    binding.snooze20Min.setBackgroundResource(background)
                    binding.snooze25Min.setBackgroundResource(background)
                    binding.snooze30Min.setBackgroundResource(background)
                    selectedValue.element = 15
                }

            9 -> {
                    // Index 9 gives 20 minutes. The refresher reaches the same chip at list
                    // position 3, where (3 + 1) * 5 = 20.
                    AnalyticsTracker.logEvent("snooze_alarm_interval_20minutes")
                    binding.snooze20Min.setTextColor(selectedTextColor)
                    binding.snooze20Min.setBackgroundResource(selectedBackground)
                    binding.snooze5Min.setTextColor(textColor)
                    binding.snooze10Min.setTextColor(textColor)
                    binding.snooze15Min.setTextColor(textColor)
                    binding.snooze25Min.setTextColor(textColor)
                    binding.snooze30Min.setTextColor(textColor)
                    binding.snooze5Min.setBackgroundResource(background)
                    binding.snooze10Min.setBackgroundResource(background)
                    binding.snooze15Min.setBackgroundResource(background)
                    binding.snooze25Min.setBackgroundResource(background)
                    binding.snooze30Min.setBackgroundResource(background)
                    selectedValue.element = 20
                }

            10 -> {
                    // Index 10 is the last explicit case and gives 25 minutes.
                    AnalyticsTracker.logEvent("snooze_alarm_interval_25minutes")
                    binding.snooze25Min.setTextColor(selectedTextColor)
                    binding.snooze25Min.setBackgroundResource(selectedBackground)
                    binding.snooze5Min.setTextColor(textColor)
                    binding.snooze10Min.setTextColor(textColor)
                    binding.snooze15Min.setTextColor(textColor)
                    binding.snooze20Min.setTextColor(textColor)
                    binding.snooze30Min.setTextColor(textColor)
                    binding.snooze5Min.setBackgroundResource(background)
                    binding.snooze10Min.setBackgroundResource(background)
                    binding.snooze15Min.setBackgroundResource(background)
                    binding.snooze20Min.setBackgroundResource(background)
                    binding.snooze30Min.setBackgroundResource(background)
                    selectedValue.element = 25
                }

            else -> {
                    // Any index not matched above lands here, not just 11, so an unexpected index
                    // such as 12 or -1 still selects the 30-minute chip and stores 30.
                    AnalyticsTracker.logEvent("snooze_alarm_interval_30minutes")
                    binding.snooze30Min.setTextColor(selectedTextColor)
                    binding.snooze30Min.setBackgroundResource(selectedBackground)
                    binding.snooze5Min.setTextColor(textColor)
                    binding.snooze10Min.setTextColor(textColor)
                    binding.snooze15Min.setTextColor(textColor)
                    binding.snooze20Min.setTextColor(textColor)
                    binding.snooze25Min.setTextColor(textColor)
                    binding.snooze5Min.setBackgroundResource(background)
                    binding.snooze10Min.setBackgroundResource(background)
                    binding.snooze15Min.setBackgroundResource(background)
                    binding.snooze20Min.setBackgroundResource(background)
                    binding.snooze25Min.setBackgroundResource(background)
                    // 30 is the largest interval. With the refresher's formula it sits at list
                    // position 5, where (5 + 1) * 5 = 30.
                    selectedValue.element = 30
                }
        }
    }
}
