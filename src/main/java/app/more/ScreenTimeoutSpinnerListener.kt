/*
 * Maps the optimized screen-timeout spinner position to a timeout in seconds and writes it into a
 * shared IntRef, which the code holding that IntRef reads afterwards.
 */
package app.more

import android.view.View
import android.widget.AdapterView
import app.settings.SettingsAlertHelper
import kotlin.jvm.internal.Ref

class ScreenTimeoutSpinnerListener(
    private val selectedTimeout: Ref.IntRef
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Positions 0 to 3 give 15, 30, 60 and 300 seconds and record an event; any other position
        // falls back to 15 without recording one.
        when (position) {
            0 -> {
                SettingsAlertHelper.logEvent("optimized_screen_timeout_15sec")
                selectedTimeout.element = 15
            }

            1 -> {
                SettingsAlertHelper.logEvent("optimized_screen_timeout_30sec")
                selectedTimeout.element = 30
            }

            2 -> {
                SettingsAlertHelper.logEvent("optimized_screen_timeout_1minute")
                selectedTimeout.element = 60
            }

            3 -> {
                SettingsAlertHelper.logEvent("optimized_screen_timeout_5minutes")
                selectedTimeout.element = 300
            }

            else -> selectedTimeout.element = 15
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
