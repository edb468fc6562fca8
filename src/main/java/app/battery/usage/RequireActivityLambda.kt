/*
 * Returns the hosting activity's ViewModel store, default creation extras or default factory,
 * chosen by index. Indexes 0 and 3 give the store, 2 gives the factory, and 1 or any other value
 * gives the extras.
 */
package app.battery.usage

import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment

class RequireActivityLambda(private val index: Int, private val fragment: UsageFragment) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            else -> fragment.requireActivity().defaultViewModelCreationExtras
        }
    }
}
