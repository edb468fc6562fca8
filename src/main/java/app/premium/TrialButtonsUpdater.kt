/*
 * Sets the close and limited-version buttons' visibility from the launch count and
 * AdConfig.variant. The later block decides the final state: after more than one launch both show;
 * on first launch, variant 1 hides close, 3 removes the limited button, 4 hides close and removes
 * it, others show both.
 */
package app.premium

import android.view.View
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment

fun PremiumWeeklyAndYearlyFragment.updateTrialButtons() {
    // A null themeStore or launch count returns before any visibility is changed.
    val launchCount = themeStore?.launchCount() ?: return
    if (launchCount > 1) {
        binding.closeButton.visibility = View.INVISIBLE
        binding.tryLimitedVersion.visibility = View.INVISIBLE
    } else {
        when (AdConfig.variant) {
            1 -> {
                binding.closeButton.visibility = View.INVISIBLE
                binding.tryLimitedVersion.visibility = View.INVISIBLE
            }

            2 -> {
                binding.closeButton.visibility = View.INVISIBLE
                binding.tryLimitedVersion.visibility = View.INVISIBLE
            }

            3 -> {
                binding.closeButton.visibility = View.INVISIBLE
                // GONE drops the button from layout, whereas INVISIBLE keeps its space.
                binding.tryLimitedVersion.visibility = View.GONE
            }

            4 -> {
                binding.closeButton.visibility = View.INVISIBLE
                binding.tryLimitedVersion.visibility = View.GONE
            }

            else -> {
                binding.closeButton.visibility = View.INVISIBLE
                binding.tryLimitedVersion.visibility = View.INVISIBLE
            }
        }
    }

    // Both views are set in every branch here, so this block fixes what the user finally sees.
    if (launchCount > 1) {
        binding.closeButton.visibility = View.VISIBLE
        binding.tryLimitedVersion.visibility = View.VISIBLE
    } else {
        when (AdConfig.variant) {
            1 -> {
                binding.closeButton.visibility = View.INVISIBLE
                binding.tryLimitedVersion.visibility = View.VISIBLE
            }

            2 -> {
                binding.closeButton.visibility = View.VISIBLE
                binding.tryLimitedVersion.visibility = View.VISIBLE
            }

            3 -> {
                binding.closeButton.visibility = View.VISIBLE
                binding.tryLimitedVersion.visibility = View.GONE
            }

            4 -> {
                // With variant 4 neither button can be used on first launch.
                binding.closeButton.visibility = View.INVISIBLE
                binding.tryLimitedVersion.visibility = View.GONE
            }

            else -> {
                binding.closeButton.visibility = View.VISIBLE
                binding.tryLimitedVersion.visibility = View.VISIBLE
            }
        }
    }
}
