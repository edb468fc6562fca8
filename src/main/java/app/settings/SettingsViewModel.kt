package app.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import app.billing.BillingHelper
import app.state2.PreferenceStore
import com.obbetor.devicetemperaturemonitor.R
import androidx.navigation.NavController

/**
 * Activity-wide navigation state: MainActivity's DestinationChangedListener stores the controller
 * and the current and previous destination ids on every change. The screens read them under their
 * own names.
 */
class SettingsViewModel : ViewModel() {
    var navController: NavController? = null
    var previousId: Int = 0
    var currentId: Int = 0

    val selectedId get() = currentId
    val destinationId get() = currentId
    val currentScreenId get() = currentId
    val currentDestinationId get() = currentId
    val selected_nav_item get() = currentId
    val selectedTabId get() = currentId
    val selectedItem get() = currentId
    val currentDestination get() = currentId
    val clickedView get() = currentId
    val lastDestinationId get() = previousId
    val kind get() = currentId
    val itemId get() = currentId
    val selectedItemId get() = currentId
    val clickedId get() = previousId
    val previousDestination get() = previousId

    // A Settings screen is current: the bottom navigation's tab or the one the Charging screen opens.
    val onSettingsScreen get() = currentId in listOf(R.id.settingFragment, R.id.settingFragment2)

    fun reset() {
        previousId = 0
        currentId = 0
    }

    fun refresh() = goBack()

    fun goBack() {
        navController?.popBackStack()
    }

    // Premium state for the screens that collect it (FeedbackFragment).
    val isPremiumUser get() = BillingHelper.premiumState.asFlow()

    // Reads the premium state again (billing set-up posts it to isPremiumUser).
    fun tryAgain() {
        navController?.context?.let { BillingHelper.setUpBilling(it) }
    }

    // The ringtone the alarm plays: its asset name under "ringtone_uri" in app_data.
    fun saveRingtoneToPreferences(name: String) {
        navController?.context?.let { PreferenceStore(it).save(name, "ringtone_uri") }
    }
}
