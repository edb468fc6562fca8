/*
 * Handles taps on the usage screen's "today" and "7 days" tabs: type 0 means today, and any other
 * value means seven days. A tap acts only when no load is showing and the fragment's needsRefresh
 * flag is set. It then clears the flag, hides the list and highlights the tapped tab. Next it
 * saves the choice on a background coroutine and asks the fragment to load 1 or 7 days of stats.
 */
package app.battery.usage

import android.view.View
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import app.settings.SettingsAlertHelper
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.obbetor.devicetemperaturemonitor.databinding.FragmentUsageBinding

class UsageFragmentClick(val binding: FragmentUsageBinding, val fragment: UsageFragment, val type: Int) :
    () -> Unit {
    override fun invoke() {
        if (type == 0) {
            SettingsAlertHelper.logEvent("usage_today")
            with(binding) {
                // Clearing needsRefresh first turns further taps into no-ops while it stays false,
                // so one tap starts exactly one load.
                if (loadingProgressBar.visibility != View.VISIBLE && fragment.needsRefresh) {
                    fragment.needsRefresh = false
                    // The spinner is shown only when the view model asks for it, but the list is
                    // hidden either way.
                    if (fragment.usageViewModel.showLoading) {
                        loadingProgressBar.visibility = View.VISIBLE
                    }
                    AppsRecycler.visibility = View.GONE

                    val currentActivity = fragment.activity
                    // Tab colours change only when the host is MainActivity; otherwise the load
                    // still runs and the tabs keep their old look.
                    if (currentActivity is MainActivity) {
                        val colorPrimary = ContextCompat.getColor(currentActivity, R.color.primaryColor)
                        todayTv.setTextColor(colorPrimary)
                        todayTv.setBackgroundResource(R.drawable.usage_border)

                        // Reset other button to default
                        daysTv.background = null
                        daysTv.setTextColor(
                            ContextCompat.getColor(
                                currentActivity,
                                R.color.textColorLight
                            )
                        )
                    }
                    // The preference call is launched without waiting, so loadUsageStats below may
                    // start before it finishes.
                    CoroutineScope(Dispatchers.IO).launch {
                        loadPreference(fragment)
                    }
                    fragment.loadUsageStats(1)
                }

            }
        } else {
            // Every type other than 0 lands here. The steps match the branch above, with the two
            // tabs' roles swapped and a seven-day load.
            SettingsAlertHelper.logEvent("usage_7days")
            with(binding) {
                if (loadingProgressBar.visibility != View.VISIBLE && fragment.needsRefresh) {
                    fragment.needsRefresh = false
                    if (fragment.usageViewModel.showLoading) {
                        loadingProgressBar.visibility = View.VISIBLE
                    }
                    AppsRecycler.visibility = View.GONE

                    val currentActivity = fragment.activity
                    if (currentActivity is MainActivity) {
                        val colorPrimary = ContextCompat.getColor(currentActivity, R.color.primaryColor)
                        daysTv.setTextColor(colorPrimary)
                        daysTv.setBackgroundResource(R.drawable.usage_border)

                        // Reset other button to default
                        todayTv.background = null
                        todayTv.setTextColor(
                            ContextCompat.getColor(
                                currentActivity,
                                R.color.textColorLight
                            )
                        )
                    }
                    CoroutineScope(Dispatchers.IO).launch {
                        setPreference(fragment)
                    }
                    fragment.loadUsageStats(7)
                }
            }
        }
    }
}
