/*
 * Runs one settings-screen action per instance, selected by the kind code given with the host
 * SettingFragment, so the same class serves as many click callbacks on that screen. Most kinds log
 * an analytics event and then do one of three things: start an external activity, navigate through
 * the fragment's safeNavigate with its view model, or open a dialog whose state is stored back on
 * the fragment. Kind 9 and the catch-all branch work as a pair: 9 builds and shows the snooze
 * bottom sheet, and the fallback dismisses it.
 */
package app.settings

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import app.temperature.AdConfig
import app.navigation.safeNavigate

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.databinding.SnoozeDialogBinding
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsActionHandler(
    val fragment: SettingFragment,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                AnalyticsTracker.logEvent("settings_share_app")
                // Without an attached activity nothing is sent; the shared text is the store
                // listing URL built from this app's own package name.
                fragment.activity?.let { activity ->
                    val sendIntent = Intent().apply {
                        action = Intent.ACTION_SEND
                        val message = buildString {
                            append("https://play.google.com/store/apps/details?id=")
                            append(activity.packageName)
                        }
                        putExtra(Intent.EXTRA_TEXT, message)
                        type = "text/plain"
                    }
                    activity.startActivity(sendIntent)
                }
            }

            1 -> {
                AnalyticsTracker.logEvent("settings_feedback")
                // Navigation happens only while a Settings screen is the current destination, so a
                // tap made after leaving it does nothing.
                if (fragment.viewModel().onSettingsScreen) {
                    fragment.safeNavigate(fragment.viewModel(), R.id.shareFeedBackFragment)
                }
            }

            2 -> {
                AnalyticsTracker.logEvent("settings_privacy_policy")
                // Any exception from the network lookup, the activity start or the snackbar is
                // caught and dropped without a message.
                try {
                    val ctx = fragment.context
                    if (ctx != null) {
                        // The page opens only when the active network reports a Wi-Fi, cellular or
                        // Ethernet transport. A null context or connectivity service, no active
                        // network, or any other transport falls through to the snackbar below.
                        val cm =
                            ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        if (cm != null) {
                            val networkCapabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                            if (networkCapabilities != null && (
                                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                            ) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.data = Uri.parse("https://privacy.example/home")
                                fragment.startActivity(intent)
                                // Returning here skips the no-connection snackbar.
                                return
                            }
                        }
                    }

                    // No usable connection: tell the user instead of opening the page
                    val root = fragment.binding.root
                    Snackbar.make(
                        root,
                        root.context.getString(R.string.no_internet_connection),
                        Snackbar.LENGTH_SHORT
                    ).show()
                } catch (e: Exception) {
                }
            }

            3 -> {
                AnalyticsTracker.logEvent("app_language")
                val activity = fragment.activity
                if (activity is MainActivity) {
                    // The banner area is hidden only when hosted by MainActivity, before the
                    // destination check.
                    activity.hideAdBuffers()
                }
                try {
                    // The language screen receives setting = true in its arguments; failures
                    // during navigation are printed rather than propagated.
                    if (fragment.viewModel().onSettingsScreen) {
                        fragment.safeNavigate(
                            fragment.viewModel(),
                            R.id.languageSelectionFragment,
                            bundleOf("setting" to true)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Goes to the same destination as kind 1 but logs no analytics event and swallows
            // exceptions. SettingsDialogLauncher runs this kind when a rating below 4 is given.
            4 -> {
                try {
                    if (fragment.viewModel().onSettingsScreen) {
                        fragment.safeNavigate(fragment.viewModel(), R.id.shareFeedBackFragment)
                    }
                } catch (e: Exception) {
                }
            }

            5 -> {
                // Unlike most kinds, this navigation has no screen check and no analytics event.
                fragment.safeNavigate(fragment.viewModel(), R.id.temperatureAlarmFragment)
            }

            6 -> {
                AnalyticsTracker.logEvent("fragment_premium_created_settings")
                val activity = fragment.activity
                if (activity is MainActivity) {
                    activity.hideAdBuffers()
                }
                // A premiumScreenVariant of 1 selects premiumFragmentNew; any other value, such as
                // 0 or 2, falls back to premiumFragment.
                if (AdConfig.premiumScreenVariant == 1) {
                    fragment.safeNavigate(fragment.viewModel(), R.id.premiumFragmentNew)
                } else {
                    fragment.safeNavigate(fragment.viewModel(), R.id.premiumFragment)
                }
            }

            7 -> {
                // Rebinds fragment state directly, with no navigation and no analytics event.
                fragment.setupFloatingWidgetSwitch()
                fragment.bindTemperatureSettings()
            }

            8 -> {
                AnalyticsTracker.logEvent("settings_ringtone_clicked")
                fragment.safeNavigate(fragment.viewModel(), R.id.ringtoneSelectionFragment)
            }

            9 -> {
                AnalyticsTracker.logEvent("snooze_alarm")
                // A fresh binding is inflated on each call and stored on the fragment, replacing
                // any previous one.
                fragment.snoozeBinding = SnoozeDialogBinding.inflate(fragment.layoutInflater)
                // The bottom sheet is created only when a context is available; otherwise
                // snoozeDialog keeps whatever value it already held.
                fragment.context?.let { ctx ->
                    fragment.snoozeDialog = BottomSheetDialog(ctx)
                }
                fragment.snoozeBinding?.let { binding ->
                    fragment.snoozeDialog.setContentView(binding.root)
                    // The sheet opens fully expanded rather than at its peek height.
                    fragment.snoozeDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    fragment.snoozeDialog.show()
                    fragment.snoozeBinding?.let { b ->
                        fragment.context?.let { ctx ->
                            fragment.lifecycleScope.launch(Dispatchers.Default + fragment.exceptionHandler) {
                                SnoozeSettingsSetup(ctx, fragment, b).setup()
                            }
                        }
                    }
                }
            }

            else -> {
                // Every kind outside 0 to 9 lands here, dismissing the snooze sheet created by
                // kind 9.
                AnalyticsTracker.logEvent("snooze_alarm_cancel")
                fragment.snoozeDialog.dismiss()
            }
        }
    }
}
