/*
 * Reacts to a dialog being dismissed on one of two screens, chosen by kind, and target is cast to
 * that screen's type. Kind 0 unchecks BatteryFragment's battery saver switch unless
 * autoRotateChecked is set. Kind 1 switches UsageFragment to its no-permission layout and wires
 * the allow button. Other kinds do nothing.
 */
package app.listeners

import android.content.DialogInterface
import android.view.View
import app.battery.usage.UsageFragmentAction
import app.temperature.DebouncedClickListener
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment

class DialogDismissListener(
    val target: Any,
    val kind: Int
) : DialogInterface.OnDismissListener {

    override fun onDismiss(p: DialogInterface) {
        when (kind) {
            0 -> {
                // kind and target must agree, otherwise this cast throws ClassCastException.
                val fragment = target as BatteryFragment
                if (!fragment.autoRotateChecked) {
                    fragment.binding.batterySaverSwitch.isChecked = false
                }
            }

            1 -> {
                val fragment = target as UsageFragment
                fragment.binding.AppsRecycler.visibility = View.GONE
                fragment.binding.periodButtons.visibility = View.GONE
                fragment.binding.nonPermissionLayout.visibility = View.VISIBLE

                // Each dismissal installs a fresh listener, replacing any earlier one on
                // allowPermission; it is wrapped in DebouncedClickListener with 600L and runs
                // UsageFragmentAction with 1.
                fragment.binding.allowPermission.setOnClickListener(
                    DebouncedClickListener(
                        600L,
                        UsageFragmentAction(1, fragment)
                    )
                )
            }

        }
    }
}
