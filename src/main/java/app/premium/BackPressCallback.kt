/*
 * Back-press handler whose integer kind, fixed at construction, decides what a press does: kind 0
 * logs an event and calls checkAndShowAd on a premium fragment, kind 1 runs a supplied lambda
 * unless StartFragment.adShown is set, and any other kind pops a NavController.
 */
package app.premium

import androidx.activity.OnBackPressedCallback
import androidx.navigation.NavController
import app.settings.SettingsAlertHelper.logEvent
import com.obbetor.devicetemperaturemonitor.presentation.premium.PremiumWeeklyAndYearlyFragment
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment

class BackPressCallback private constructor(
    private val target: Any,
    private val kind: Int,
    enabled: Boolean,
) : OnBackPressedCallback(enabled) {

    constructor(target: Any, kind: Int) : this(target, kind, enabled = true)

    constructor(action: () -> Unit) : this(action, 1)

    /**
     * Starts disabled, so the back dispatcher skips this callback until isEnabled is set to true.
     */
    constructor(navController: NavController) : this(navController, kind = 2, enabled = false)

    /**
     * target is cast according to kind, so pairing a kind with the wrong target type throws
     * ClassCastException on the press.
     */
    override fun handleOnBackPressed() {
        when (kind) {
            0 -> {
                logEvent("fob_premium_closed_back_press")
                (target as PremiumWeeklyAndYearlyFragment).checkAndShowAd()
            }
            1 -> {
                if (!StartFragment.adShown) {
                    (target as () -> Unit).invoke()
                }
            }
            else -> {
                // Pops the current destination when the back stack isn't empty.
                (target as NavController).popBackStack()
            }
        }
    }
}
