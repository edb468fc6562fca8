/*
 * Supplies either a view model factory or a refresh action for the temperature fragment, chosen by
 * type.
 */
package temperature.callbacks

import app.listeners.ViewModelFactoryImpl
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment

class FragmentCallback(private val fragment: TemperatureFragment, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (type) {
            1 -> {
                // requireActivity throws if the fragment is not attached, so type 1 may only be
                // invoked while it is.
                val owner = fragment.requireActivity()
                val app = owner.application
                val factory = ViewModelFactoryImpl(app, 0)
                return factory
            }
            else -> {
                val item = fragment.uiState.value.selectedItemId
                // The refresh runs only while the temperature screen is the selected item, and
                // Unit is returned either way.
                if (item == R.id.temperatureFragment) {
                    fragment.uiState.value.refresh()
                }
                return Unit
            }
        }
    }
}
