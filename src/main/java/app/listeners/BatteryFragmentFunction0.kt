/*
 * Runs one of several BatteryFragment actions, chosen by type when invoked: building a settings
 * dialog, navigating to the settings, premium or home screens, cancelling the power-usage prompt,
 * or opening notification policy access settings. Navigation goes through NavigationHelper with
 * the fragment's settings view model. Action branches return Unit, and dialog branches return the
 * dialog or null.
 */
package app.listeners

import com.obbetor.devicetemperaturemonitor.R
import app.settings.SettingsAlertHelper
import android.content.Intent
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.util.ViewExtensions
import app.navigation.NavigationHelper

class BatteryFragmentFunction0(fragment: BatteryFragment, type: Int) : () -> Any? {

	val fragment : BatteryFragment

	val type : Int

	init {
		this.fragment = fragment
		this.type = type
	}

  override fun invoke(): Any? {
    when (this.type) {
			// Returns null when the fragment is not attached to a context, so callers must handle
			// a missing dialog.
			0 -> {
				val context = this.fragment.context
				return if (context != null) SettingsDialog(context) else null
			}
			1 -> {
				SettingsAlertHelper.logEvent("home_settings")
				NavigationHelper
					.navigate(
						this.fragment,
						this.fragment.settingsViewModel.value,
						R.id.settingFragment,
						null,
						26
					)
				return Unit
			}
			2 -> {
				SettingsAlertHelper.logEvent("fragment_premium_created_home")
				val variant: Int = AdConfig.variant
				val viewModelLazy = this.fragment.settingsViewModel
				// AdConfig.variant 1 opens premiumFragment; any other value, 0 included, opens
				// premiumFragmentNew.
				if (variant == 1) {
					NavigationHelper
						.navigate(
							this.fragment,
							viewModelLazy.value,
							R.id.premiumFragment,
							null,
							26
						)
				} else {
					NavigationHelper
						.navigate(
							this.fragment,
							viewModelLazy.value,
							R.id.premiumFragmentNew,
							null,
							26
						)
				}
				return Unit
			}
			3 -> {
				val viewModelLazy = this.fragment.settingsViewModel
				// Navigates home only while the battery screen is the selected destination; from
				// any other selection nothing happens.
				if (viewModelLazy.value.selectedId == R.id.batteryFragment) {
					NavigationHelper
						.navigate(
							this.fragment,
							viewModelLazy.value,
							R.id.homeFragment,
							null,
							26
						)
				}
				return Unit
			}
			4 -> {
				val context = this.fragment.context
				return if (context != null) SettingsDialog(context) else null
			}
			5 -> {
				SettingsAlertHelper.logEvent("optimized_power_usage_cancel")
				// Reading value creates the dialog if the lazy has not run yet, and the switch is
				// then reset to unchecked to match the cancelled prompt.
				val dialog: SettingsDialog? = this.fragment.bottomSheetLazy.value
				dialog?.dismiss()
				this.fragment.binding.powerUsageSwitch.setChecked(false)
				return Unit
			}
			else -> {
				// Every type not matched above, negative ones included, lands here; any Throwable
				// from launching the intent is logged and swallowed.
				try {
					val intent: Intent =
						Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS")
					this.fragment.overlayPermissionLauncher.launch(intent)
				} catch (error: Throwable) {
					ViewExtensions.logError("tag", error)
				}
				return Unit
			}
		}
  }

}
