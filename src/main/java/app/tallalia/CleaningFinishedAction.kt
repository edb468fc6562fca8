/*
 * Runs one of several UI actions for the cleaning-finished screen, picked by the integer kind
 * given at construction, so a single Function0 class can back many handlers. Each call reads the
 * fragment's current context, activity, binding and view model at invoke time rather than
 * capturing them. It returns a created dialog, Unit, or null when the fragment has no context. The
 * navigation kinds go to the home destination only while the view model reports the success
 * destination as current, so taps after leaving that screen do nothing.
 */
package app.tallalia

import com.obbetor.devicetemperaturemonitor.R
import app.settings.SettingsAlertHelper.logEvent
import android.content.Intent
import android.provider.Settings
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.google.android.play.core.review.ReviewManagerFactory
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.navigation.NavigationHelper

class CleaningFinishedAction(private val fragment: CleaningFinishedFragment, private val kind: Int) : Function0<Any?> {
        override operator fun invoke(): Any? {
            return when (kind) {
                // Yields null when the fragment is detached; the dialog is only constructed here,
                // not shown.
                0 -> fragment.context?.let { SettingsDialog(it) }

                1 -> {
                    val activity = fragment.activity
                    // The review flow runs only when the host is MainActivity; with any other host
                    // this kind does nothing and still returns Unit.
                    if (activity is MainActivity) {
                        val reviewManager = ReviewManagerFactory.create(activity)
                        val request = reviewManager.requestReviewFlow()
                        request.addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // The review sheet is launched only after the asynchronous request
                                // succeeds, using the ReviewInfo it returned; a failed request is
                                // silently ignored.
                                reviewManager.launchReviewFlow(activity, task.result)
                            }
                        }
                    }
                    Unit
                }

                2 -> fragment.context?.let { SettingsDialog(it) }

                3 -> {
                    fragment.dialog?.dismiss()
                    // The not-null assertion throws if the binding is already cleared. Setting the
                    // switch in code leaves it unpressed, so CleaningSwitchListener's pressed
                    // check skips its restore logic for this change.
                    fragment.binding!!.powerUsageSwitch.isChecked =
                        false
                    logEvent("optimized_power_usage_cancel")
                    Unit
                }

                4 -> {
                    fragment.writeSettingsLauncher.launch(
                        Intent(
                            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS
                        )
                    )
                    Unit
                }

                5 -> {
                    // Unlike kind 6 and the default branch, this kind logs only when the
                    // navigation actually happens.
                    if (fragment.viewModel.currentDestinationId == R.id.cleanSuccessFragment) {
                        logEvent("back_from_junk_cleaner_to_home")
                        NavigationHelper.navigate(fragment,
                            viewModel = fragment.viewModel,
                            destId = R.id.homeFragment
                        )
                    }
                    Unit
                }

                6 -> {
                    logEvent("done_junk_clean_button")
                    if (fragment.viewModel.currentDestinationId == R.id.cleanSuccessFragment) {
                        NavigationHelper.navigate(fragment,
                            viewModel = fragment.viewModel,
                            destId = R.id.homeFragment
                        )
                    }
                    Unit
                }
                else -> {
                    logEvent("back_from_junk_cleaner_to_home")
                    if (fragment.viewModel.currentDestinationId == R.id.cleanSuccessFragment) {
                        NavigationHelper.navigate(fragment,
                            viewModel = fragment.viewModel,
                            destId = R.id.homeFragment
                        )
                    }
                    Unit
                }
            }
        }
    }
