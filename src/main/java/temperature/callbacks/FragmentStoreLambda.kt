/*
 * Types 0, 1 and 2 return the activity's view model store, creation extras or default factory, so
 * view models are scoped to the activity. Any other type returns the fragment itself.
 */
package temperature.callbacks

import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment

class FragmentStoreLambda(private val fragment: TemperatureFragment, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}
