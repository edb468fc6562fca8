package app.more

import android.content.Intent
import android.provider.Settings
import androidx.navigation.fragment.findNavController
import app.navigation.NavigationHelper
import app.settings.SettingsAlertHelper
import app.temperature.AdConfig
import app.util.ViewExtensions
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment

/**
 * Actions of the More screen: 0 and 3 go back (back press, back icon), 4 closes the power-saving
 * dialog, 5 opens the Do Not Disturb access screen (its result comes back through
 * storagePermissionLauncher), 6 opens the settings and any other kind the premium screen.
 */
class FragmentAction(private val fragment: MoreFragment, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0, 3 -> fragment.findNavController().navigateUp()
            4 -> fragment.loadingDialog?.dismiss()
            5 -> try {
                fragment.storagePermissionLauncher.launch(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
            } catch (e: Throwable) {
                ViewExtensions.logError("tag", e)
            }
            6 -> {
                SettingsAlertHelper.logEvent("home_settings")
                NavigationHelper.navigate(fragment, fragment.viewModel, R.id.settingFragment, null, 26)
            }
            else -> {
                SettingsAlertHelper.logEvent("fragment_premium_created_home")
                val destination = if (AdConfig.variant == 1) R.id.premiumFragment else R.id.premiumFragmentNew
                NavigationHelper.navigate(fragment, fragment.viewModel, destination, null, 26)
            }
        }
    }
}
