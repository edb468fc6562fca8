/*
 * Maps a screen-timeout spinner selection to a number of seconds written into a shared Ref.IntRef,
 * so the code holding the same box reads the latest choice. Positions 0 to 3 also log an event
 * named for the option.
 */
package app.listeners

import android.view.View
import android.widget.AdapterView
import app.settings.SettingsAlertHelper
import kotlin.jvm.internal.Ref

class TimeoutSpinnerListener(
    val timeout: Ref.IntRef
) : AdapterView.OnItemSelectedListener {

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // no-op
    }

    override fun onItemSelected(
        parentView: AdapterView<*>?,
        selectedItemView: View?,
        position: Int,
        id: Long
    ) {
        // Positions 0 to 3 store 15, 30, 60 and 300; for example, position 2 stores 60, the
        // one-minute option by its event name. Any other position falls back to 15 without
        // logging.
        when (position) {
            0 -> {
                SettingsAlertHelper.logEvent("optimized_screen_timeout_15sec")
                timeout.element = 15
            }
            1 -> {
                SettingsAlertHelper.logEvent("optimized_screen_timeout_30sec")
                timeout.element = 30
            }
            2 -> {
                SettingsAlertHelper.logEvent("optimized_screen_timeout_1minute")
                timeout.element = 60
            }
            3 -> {
                SettingsAlertHelper.logEvent("optimized_screen_timeout_5minutes")
                timeout.element = 300
            }
            else -> {
                timeout.element = 15
            }
        }
    }
}
