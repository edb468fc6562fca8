package app.listeners

import android.widget.TextView
import app.settings.SettingsAlertHelper
import com.google.android.material.slider.BaseSlider
import kotlin.jvm.internal.Ref
import app.slider.ValueChangeListener
import app.databinding.DialogSettingsBinding

/**
 * Copies the slider value into the shared ref the dialog later applies, truncating toward zero
 * (e.g. 42.7 becomes 42). Mode only decides whether the click event is logged.
 */
class BrightnessSliderListener(
    val brightness: Ref.IntRef,
    val binding: DialogSettingsBinding,
    val mode: Int
) : ValueChangeListener {
    override fun onValueChange(slider: BaseSlider<*, *, *>, value: Float) {
        when (mode) {
            0 -> {
                SettingsAlertHelper.logEvent("optimized_power_brightness_click")
                brightness.element = value.toInt()
                (binding.valueText as TextView).text = brightness.element.toString()
            }
            // Mode 1 updates without logging an event.
            1 -> {
                brightness.element = value.toInt()
                (binding.valueText as TextView).text = brightness.element.toString()
            }
            else -> {
                SettingsAlertHelper.logEvent("optimized_power_brightness_click")
                brightness.element = value.toInt()
                (binding.valueText as TextView).text = brightness.element.toString()
            }
        }
    }
}
