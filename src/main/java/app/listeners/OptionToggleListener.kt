/*
 * Copies a compound button's checked state into a shared Ref.BooleanRef, so any code holding the
 * same reference reads the latest choice, and logs one analytics event per change. Kinds 0, 2 and
 * 4 log the orientation event, and every other kind logs the master sync event. The kinds differ
 * only in whether the event is logged before or after the write.
 */
package app.listeners

import android.widget.CompoundButton
import app.settings.SettingsAlertHelper
import kotlin.jvm.internal.Ref

class OptionToggleListener(booleanRef: Ref.BooleanRef, val kind: Int) :
    CompoundButton.OnCheckedChangeListener {

    /**
     * The element field is the only thing this listener writes; whoever created the ref reads it
     * later.
     */
    val booleanRef: Ref.BooleanRef = booleanRef

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                booleanRef.element = isChecked
                SettingsAlertHelper.logEvent("optimized_orientation_option")
            }
            1 -> {
                SettingsAlertHelper.logEvent("optimized_master_sync_option")
                booleanRef.element = isChecked
            }
            2 -> {
                SettingsAlertHelper.logEvent("optimized_orientation_option")
                booleanRef.element = isChecked
            }
            3 -> {
                booleanRef.element = isChecked
                SettingsAlertHelper.logEvent("optimized_master_sync_option")
            }
            4 -> {
                booleanRef.element = isChecked
                SettingsAlertHelper.logEvent("optimized_orientation_option")
            }
            else -> {
                SettingsAlertHelper.logEvent("optimized_master_sync_option")
                booleanRef.element = isChecked
            }
        }
    }
}
