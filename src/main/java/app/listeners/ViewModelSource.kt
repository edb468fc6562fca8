/*
 * Supplies, by kind, the hosting activity's ViewModelStore, default creation extras or default
 * factory, and otherwise the fragment itself. requireActivity throws when the fragment is
 * detached.
 */
package app.listeners

import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment

class ViewModelSource(private val fragment: BatteryFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
