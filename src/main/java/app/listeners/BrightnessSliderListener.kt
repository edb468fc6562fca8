/*
 * Copies each slider movement, truncated to an Int, into a shared IntRef and shows it in the
 * dialog's value text, so code holding the same ref reads the chosen brightness later.
 */
package app.listeners

import android.widget.TextView
import app.settings.SettingsAlertHelper
import com.google.android.material.slider.Slider
import kotlin.jvm.internal.Ref
import com.obbetor.devicetemperaturemonitor.databinding.DialogSettingsBinding

class BrightnessSliderListener(
    val brightness: Ref.IntRef,
    val binding: DialogSettingsBinding,
    val mode: Int
) : Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        // Mode 1 updates silently; mode 0 and every other mode also log a brightness-click event
        // first. A value of 42.7 is stored and shown as 42.
        when (mode) {
            0 -> {
                SettingsAlertHelper.logEvent("optimized_power_brightness_click")
                brightness.element = value.toInt()
                (binding.valueText as TextView).text = brightness.element.toString()
            }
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
