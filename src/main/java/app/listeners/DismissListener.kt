/*
 * Resets a write-settings switch to off when a dialog closes and the app still cannot modify
 * system settings, so the switch matches the real permission. Kind 0 expects a BatteryFragment and
 * a SettingsDialog target, and any other kind expects a CleaningFinishedFragment and a Context
 * target.
 */
package app.listeners

import android.content.Context
import android.content.DialogInterface
import android.provider.Settings
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment

class DismissListener(val kind: Int, fragment: Fragment, target: Any) :
    DialogInterface.OnDismissListener {

    val fragment: Fragment = fragment
    val target: Any = target

    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                if (!Settings.System.canWrite((target as SettingsDialog).context)) {
                    val f = fragment as BatteryFragment
                    // Skips the reset when the fragment's view is already gone, because binding is
                    // only valid while a view exists.
                    if (f.view != null) {
                        f.binding.writeSettingsSwitch.isChecked = false
                    }
                }
            }
            else -> {
                if (!Settings.System.canWrite(target as Context)) {
                    ((fragment as CleaningFinishedFragment).binding!!.writeSettingsSwitch as SwitchCompat).isChecked = false
                }
            }
        }
    }
}
