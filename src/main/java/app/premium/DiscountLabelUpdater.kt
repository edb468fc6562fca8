/*
 * Writes the given percent into the weekly discount label, using the formatted string, or a second
 * string with the number appended if formatting throws.
 */
package app.premium

import android.view.View
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment

fun PremiumWeeklyAndYearlyFragment.updateDiscountLabel(discountPercent: Int) {
    if (discountPercent > 0) {
        binding.weeklyDiscountText.text = try {
            " ${getString(R.string.does_your_privacy_is_worth, discountPercent.toString())}% Per Week "
        } catch (e: Exception) {
            "${getString(R.string.does_your_privacy_is_worth2)}$discountPercent% Per Week"
        }
        binding.weeklyDiscountText.visibility = View.VISIBLE
    } else {
        // The label is shown here too, keeping whatever text it already had.
        binding.weeklyDiscountText.visibility = View.VISIBLE
    }
}
