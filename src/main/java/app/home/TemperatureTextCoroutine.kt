/*
 * Shows the view model's Celsius or Fahrenheit reading with its unit symbol, then for a numeric
 * temperature launches temperatureColor on the main thread while the fragment has a view.
 */
package app.home

import androidx.lifecycle.lifecycleScope
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun temperatureText(fragment: HomeFragment, temperature: String)
{
    // Only the exact strings °F and °C update the unit text, and a "-" reading leaves the previous
    // text in place.
    if (fragment.temperatureUnit == "°F") {
        if (fragment.viewModel().fahrenheit.value != "-")
        {
            val fahrenheitValue =
                fragment.viewModel().fahrenheit.value + " ℉"

            fragment.binding.unitText.text = fahrenheitValue.toString()
        }
    } else if (fragment.temperatureUnit == "°C") {
        if (fragment.viewModel().celsius.value != "-") {
            val celsiusValue =
                fragment.viewModel().celsius.value + " ℃"

            fragment.binding.unitText.text = celsiusValue.toString()
        }
    }
    if (temperature != "-")  {
        // Any value other than "-" must parse as a float, or toFloat throws NumberFormatException.
        val temperatureValue = temperature.toFloat()

        // Only update the status while the fragment still has a view
        val fragViewLifecycleOwner = if (fragment.view != null) fragment.viewLifecycleOwner else null
        if (fragViewLifecycleOwner != null) {
            // Adding fragment.coroutineJob to the context lets cancelling that job stop the
            // pending color update.
            fragViewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main + fragment.coroutineJob) {
                temperatureColor(fragment, temperatureValue)
            }
        }
    }
}
