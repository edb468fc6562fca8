/*
 * Turns a spinner position into a screen-timeout length in seconds and writes it into the given
 * IntRef, so the value is visible to whatever code holds the same reference; each known choice is
 * also logged.
 */
package app.tallalia

import app.settings.SettingsAlertHelper.logEvent
import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref

class ScreenTimeoutSelectionListener(private val timeout: Ref.IntRef) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            // Positions 0 to 3 give 15, 30, 60 and 300 seconds; any other position falls back to
            // 15 without logging.
            when (position) {
                0 -> {
                    logEvent("optimized_screen_timeout_15sec")
                    timeout.element = 15
                }

                1 -> {
                    logEvent("optimized_screen_timeout_30sec")
                    timeout.element = 30
                }

                2 -> {
                    logEvent("optimized_screen_timeout_1minute")
                    timeout.element = 60
                }

                3 -> {
                    logEvent("optimized_screen_timeout_5minutes")
                    timeout.element = 300
                }

                else -> timeout.element = 15
            }
        }

        /**
         * Leaves the previous value in place.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {}

    }
