package app.charging.ui

import android.view.View
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment

/**
 * Pushes one value into ChargingFragment. kind 0 is the premium state (true hides the native ad);
 * 1 to 6 are the charging view model's texts: current now (mA), average current (mA), status,
 * type, health and power.
 */
class ChargingObserver(val fragment: ChargingFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val binding = fragment.binding
        when (kind) {
            0 -> if (value == true) {
                binding.nativeContainer.visibility = View.GONE
                binding.nativeBorder.visibility = View.GONE
            }
            1 -> binding.firstValueText.text = milliamperes(value)
            2 -> binding.secondValueText.text = milliamperes(value)
            3 -> binding.thirdValueText.text = value as String?
            4 -> binding.fourthValueText.text = value as String?
            5 -> binding.fifthValueText.text = value as String?
            else -> binding.sixthValueText.text = value as String?
        }
    }

    /** A polled reading gets its unit; the initial "N/A" is shown as it is. */
    private fun milliamperes(value: Any?) = value?.toString()?.toIntOrNull()?.let { "$it mA" } ?: value?.toString()
}
