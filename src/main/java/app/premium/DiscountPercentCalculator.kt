/*
 * Computes how much cheaper the yearly plan is per week than the weekly plan, as a whole percent,
 * and shows it on the main thread; any failure leaves it 0.
 */
package app.premium

import android.content.Context
import app.billing.BillingHelper
import app.billing.BillingRepository
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PremiumWeeklyAndYearlyFragment.calculateDiscountPercent() {
    var discountPercent = 0
    try {
        context?.let {
            val yearlyPriceMicros =
                BillingHelper.getProductPriceInfo(it)?.priceMicro
            var weeklyPriceMicros: Long? = null
            try {
                it.createDeviceProtectedStorageContext()
                    .getSharedPreferences("billing_preferences", Context.MODE_PRIVATE)
                weeklyPriceMicros = BillingRepository.getProductPriceInfo("gold-weekly", null)?.priceMicro
            } catch (e: Exception) {
                // weekly price stays unknown
            }
            if (yearlyPriceMicros != null && weeklyPriceMicros != null) {
                // whole currency units, fractions dropped
                val yearlyPrice = yearlyPriceMicros / 1000000L
                // Yearly price spread over 365 days, times 7: a yearly price of 52 gives about
                // 0.997 per week.
                val weeklyPrice = yearlyPrice / 365.0f * 7.0f
                val regularWeeklyPrice = weeklyPriceMicros / 1000000L * 1.0f
                // With a weekly price of 5: 0.997 / 5 * 100 is about 19.9, so 100 minus that
                // truncates to 80.
                discountPercent = (100.0f - weeklyPrice / regularWeeklyPrice * 100).toInt()
            }
        }
    } catch (e: Exception) {
        // discount stays 0
    }
    // Views may only be touched on the main thread.
    withContext(Dispatchers.Main) {
        updateDiscountLabel(discountPercent)
    }
}
