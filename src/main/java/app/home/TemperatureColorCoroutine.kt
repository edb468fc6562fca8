/*
 * Tints the status label's start drawable and text and sets its status string from the
 * temperature: at most 35 is normal, above 40 critical, and anything between is slightly high. For
 * example 38 and 40.0 both reach the last branch, while 40.1 is critical.
 */
package app.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment

suspend  fun temperatureColor(fragment: HomeFragment,temperatureValue: Float) {
    var drawable: Drawable?
    val compoundDrawables = fragment.binding.temperatureText.compoundDrawablesRelative
    // Slot 0 of the relative drawables is the start icon; writing it back with nulls in the other
    // slots clears any top, end or bottom drawable.
    drawable = compoundDrawables[0]
    // A NaN value fails every comparison here, so the label stays exactly as it was.
    if (temperatureValue <= 35.0f) {
        val myCustomColor = Color.parseColor("#06C276")
        val colorStateList =
            ColorStateList.valueOf(myCustomColor)

        drawable?.setTint(myCustomColor)
        fragment.binding.temperatureText.setCompoundDrawablesRelative(
            drawable,
            null,
            null,
            null
        )
        fragment.binding.temperatureText.setTextColor(colorStateList)
        fragment.binding.temperatureText.text = fragment.getString(R.string.normal)
    } else if (temperatureValue > 40f) {
        val myCustomColor = Color.parseColor("#DF4545")
        val colorStateList =
            ColorStateList.valueOf(myCustomColor)

        drawable?.setTint(myCustomColor)
        fragment.binding.temperatureText.setCompoundDrawablesRelative(
            drawable,
            null,
            null,
            null
        )
        fragment.binding.temperatureText.setTextColor(colorStateList)
        fragment.binding.temperatureText.text = fragment.getString(R.string.critical)
    } else if (temperatureValue > 35.0f) {
        val myCustomColor = Color.parseColor("#ff8800")
        val colorStateList = ColorStateList.valueOf(myCustomColor)

        if (drawable != null) {
            drawable.setTint(myCustomColor)
        }

        fragment.binding.temperatureText.setCompoundDrawablesRelative(
            drawable, null, null, null
        )
        fragment.binding.temperatureText.setTextColor(colorStateList)
        fragment.binding.temperatureText.text = fragment.getString(R.string.slightly_high)
    }
}
