/*
 * Handles ringer-mode spinner selections for three fragments, and kind decides how target is cast:
 * 0 for BatteryFragment, 1 for CleaningFinishedFragment, 2 for MoreFragment. Positions 0, 1 and 2
 * stand for silent, vibration and normal, and each one stores the position on the fragment and
 * logs a matching event. Kinds 0 and 2 then save the device's current ringer mode under
 * default_ringing_m, while kind 1 hands off to RingerModeCoroutine. A target of the wrong type for
 * its kind makes the cast throw ClassCastException.
 */
package app.listeners

import android.media.AudioManager
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.lifecycleScope
import app.tallalia.RingerModeCoroutine
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RingerModeListener(private val target: Any, private val kind: Int) : AdapterView.OnItemSelectedListener {

    private fun refreshSelection(view: AdapterView<*>?) {}
    private fun updateSelection(view: AdapterView<*>?) {}
    private fun dismissSelection(view: AdapterView<*>?) {}
    private fun resetSelection(view: AdapterView<*>?) {}

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A kind outside 0 to 2 ignores the selection entirely.
        when (kind) {
            0 -> {
                val fragment = target as BatteryFragment
                // A position outside 0..2 leaves `ringerMode` unchanged and logs nothing, but the
                // preference write below still runs.
                when (position) {
                    0 -> {
                        fragment.ringerMode = 0
                        SettingsAlertHelper.logEvent("optimized_ring_mode_silent")
                    }
                    1 -> {
                        fragment.ringerMode = 1
                        SettingsAlertHelper.logEvent("optimized_ring_mode_vibration")
                    }
                    2 -> {
                        fragment.ringerMode = 2
                        SettingsAlertHelper.logEvent("optimized_ring_mode_normal")
                    }
                }
                val preferences = fragment.preferences
                // The saved value is AudioManager's present ringer mode, not the selected
                // position, because this listener never changes the mode itself. For example,
                // selecting vibration while the phone is in normal mode saves RINGER_MODE_NORMAL,
                // which is 2.
                preferences?.putInt(((fragment.context?.getSystemService("audio")) as AudioManager).ringerMode, "default_ringing_m")
            }
            1 -> {
                val fragment = target as CleaningFinishedFragment
                // A position outside 0 to 2 leaves ringerMode as it was, but the coroutine below
                // still starts.
                when (position) {
                    0 -> {
                        fragment.ringerMode = position
                        SettingsAlertHelper.logEvent("optimized_ring_mode_silent")
                    }
                    1 -> {
                        fragment.ringerMode = position
                        SettingsAlertHelper.logEvent("optimized_ring_mode_vibration")
                    }
                    2 -> {
                        fragment.ringerMode = position
                        SettingsAlertHelper.logEvent("optimized_ring_mode_normal")
                    }
                }
                // The view lifecycle owner is only available while the fragment has a view
                val owner = if (fragment.view != null) fragment.viewLifecycleOwner else null
                // Launching in the view's lifecycle scope cancels the work when the view is
                // destroyed, and with no view nothing runs.
                owner?.lifecycleScope?.launch(Dispatchers.IO) { RingerModeCoroutine(fragment)(this) }
            }
            2 -> {
                val fragment = target as MoreFragment
                // Uses the same position mapping as kind 0 but stores it in defaultMode.
                when (position) {
                    0 -> {
                        fragment.defaultMode = 0
                        SettingsAlertHelper.logEvent("optimized_ring_mode_silent")
                    }
                    1 -> {
                        fragment.defaultMode = position
                        SettingsAlertHelper.logEvent("optimized_ring_mode_vibration")
                    }
                    2 -> {
                        fragment.defaultMode = position
                        SettingsAlertHelper.logEvent("optimized_ring_mode_normal")
                    }
                }
                val preferences = fragment.notificationHelper
                // The device's current ringer mode goes through notificationHelper here, under the
                // same key kind 0 uses.
                preferences?.putInt(((fragment.context?.getSystemService("audio")) as AudioManager).ringerMode, "default_ringing_m")
            }
        }
    }

    /**
     * Clearing the selection leaves all state as it is.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
