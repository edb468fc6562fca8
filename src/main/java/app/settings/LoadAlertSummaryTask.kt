package app.settings

import android.content.Context
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads the stored snooze interval and repeat count, formats the summary
// and hands it to the main dispatcher for display.
class LoadAlertSummaryTask(
    val fragment: SettingFragment
) {

    suspend fun execute() {
        // When settingsPrefs is null, both values stay null instead of taking the defaults of 5
        // and 1.
        val interval = fragment.settingsPrefs?.context
            ?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            ?.getInt("snooze_interval", 5)
        val repeatTimes = fragment.settingsPrefs?.context
            ?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            ?.getInt("repeat_times", 1)
        val interstitialValue =
            fragment.getString(R.string.interstitial_for_ten_minutes_n).format(interval, repeatTimes)
        // Views may only be touched on the main thread, and this task can run on another
        // dispatcher.
        withContext(Dispatchers.Main) {
            SetSummaryTextAction(fragment, interstitialValue).execute()
        }
    }
}
