package actions

import androidx.lifecycle.lifecycleScope
import app.settings.AnalyticsTracker
import app.settings.LoadAlertSummaryTask
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Kind 1: the snooze dialog's done button. Saves the chosen interval ("snooze_interval", minutes)
 * and repeat count ("repeat_times"), closes the dialog and refreshes the snooze summary.
 */
class SnoozeClickAction(
    val fragment: SettingFragment,
    val intervalRef: Ref.IntRef,
    val repeatRef: Ref.IntRef,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker.logEvent("snooze_alarm_done")
        fragment.settingsPrefs?.put(intervalRef.element, "snooze_interval")
        fragment.settingsPrefs?.put(repeatRef.element, "repeat_times")
        fragment.snoozeDialog.dismiss()
        fragment.lifecycleScope.launch(Dispatchers.Default + fragment.exceptionHandler) {
            LoadAlertSummaryTask(fragment).execute()
        }
    }
}
