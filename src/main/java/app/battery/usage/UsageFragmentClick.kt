package app.battery.usage

import android.view.View
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import app.settings.SettingsAlertHelper
import compat.ColorCompat
import dispatch.IoDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import bindings.SettingsBinding

/**
 * type 0 loads today's usage. Any other value loads the last seven days.
 */
class UsageFragmentClick(val binding: SettingsBinding, val fragment: UsageFragment, val type: Int) :
    () -> Unit {
    override fun invoke() {
        if (type == 0) {
            SettingsAlertHelper.logEvent("usage_today")
            with(binding) {
                // Taps are ignored while the progress bar shows or when needsRefresh is false.
                // needsRefresh is cleared first, so repeat taps do nothing until it is set again.
                if (loadingProgressBar.visibility != View.VISIBLE && fragment.needsRefresh) {
                    fragment.needsRefresh = false
                    if (fragment.getUsageViewModel().showLoading) {
                        loadingProgressBar.visibility = View.VISIBLE
                    }
                    // The list stays hidden while the reload runs.
                    AppsRecycler.visibility = View.GONE

                    val currentActivity = fragment.activity
                    // Button styling is applied only under MainActivity. Loading still starts
                    // otherwise.
                    if (currentActivity is MainActivity) {
                        val colorPrimary = ColorCompat.getColor(currentActivity, R.color.primaryColor)
                        todayButton.setTextColor(colorPrimary)
                        todayButton.setBackgroundResource(R.drawable.usage_border)

                        // Reset other button to default
                        weekButton.background = null
                        weekButton.setTextColor(
                            ColorCompat.getColor(
                                currentActivity,
                                R.color.textColorLight
                            )
                        )
                    }
                    // This runs in a new scope on the IO dispatcher, not tied to the fragment
                    // lifecycle. loadUsageStats below starts without waiting for it.
                    CoroutineScope(IoDispatcher.instance).launch {
                        fragment.loadTodayUsage()
                    }
                    fragment.loadUsageStats(1)
                }

            }
        } else {
            // This mirrors the today branch with the buttons swapped and a range of 7.
            SettingsAlertHelper.logEvent("usage_7days")
            with(binding) {
                if (loadingProgressBar.visibility != View.VISIBLE && fragment.needsRefresh) {
                    fragment.needsRefresh = false
                    if (fragment.getUsageViewModel().showLoading) {
                        loadingProgressBar.visibility = View.VISIBLE
                    }
                    AppsRecycler.visibility = View.GONE

                    val currentActivity = fragment.activity
                    if (currentActivity is MainActivity) {
                        val colorPrimary = ColorCompat.getColor(currentActivity, R.color.primaryColor)
                        weekButton.setTextColor(colorPrimary)
                        weekButton.setBackgroundResource(R.drawable.usage_border)

                        // Reset other button to default
                        todayButton.background = null
                        todayButton.setTextColor(
                            ColorCompat.getColor(
                                currentActivity,
                                R.color.textColorLight
                            )
                        )
                    }
                    CoroutineScope(IoDispatcher.instance).launch {
                        fragment.loadWeekUsage()
                    }
                    fragment.loadUsageStats(7)
                }
            }
        }
    }
}
