/*
 * Runs one deferred home-screen action chosen by actionId and returns its result. The actions are:
 * start the storage permission coroutine for the junk cleaner, build and show the exit dialog with
 * an optional native ad, create a SettingsDialog, or navigate to one of two premium screens. The
 * exit-dialog path stores its binding on the fragment and shows the dialog. It then decides ad
 * loading from network state and premium status, and ad sizing from AdConfig.nativeHeightMode.
 * Failures on that path are logged and not thrown.
 */
package app.home

import app.settings.AnalyticsTracker.logEvent
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.TypedValue
import android.view.View
import app.billing.BillingHelper
import com.obbetor.devicetemperaturemonitor.databinding.DialogExitBinding
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.util.logError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.navigation.NavigationHelper.navigate

class HomeSetupAction(@JvmField val fragment: HomeFragment, @JvmField val actionId: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (actionId) {
            0 -> {
                logEvent("junk_cleaner_btn_home")
                // Starts StoragePermissionCoroutine with the fragment and a null argument on a new
                // main-dispatcher scope. The call returns without waiting for it.
                CoroutineScope(Dispatchers.Main).launch(block = StoragePermissionCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)
            }

            1 -> {
                with(fragment) {
                    runCatching {
                        val dialogBinding = DialogExitBinding.inflate(layoutInflater)
                        // The binding is saved on the fragment before the dialog takes its root
                        // view.
                        exitDialogBinding = dialogBinding
                        exitDialogLazy.value?.setContentView(dialogBinding.root)
                        exitDialogLazy.value?.show()
                        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
                        val nativeContainer = dialogBinding.nativeContainer
                        try {
                            // The ad loads only when the device is online through cellular, Wi-Fi
                            // or Ethernet and the user is not premium; otherwise the container
                            // keeps its inflated visibility.
                            if (connectivityManager != null && networkCapabilities != null && (networkCapabilities.hasTransport(
                                    NetworkCapabilities.TRANSPORT_CELLULAR
                                ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(
                                    NetworkCapabilities.TRANSPORT_ETHERNET
                                )) && !BillingHelper.premiumUser
                            ) {
                                loadExitNativeAd()
                                nativeContainer.visibility = View.VISIBLE
                            }
                            // In mode 1, the container and the frame are each set to 200dp in
                            // pixels; for example, density 2.75 gives 550 px. The ad is then shown
                            // in the dialog. Any other mode hides the container, even if
                            // loadExitNativeAd ran above.
                            if (AdConfig.nativeHeightMode == 1) {
                                val frameHeight = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 200f, resources.displayMetrics
                                ).toInt()
                                val nativeContainerHeight = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 200f, resources.displayMetrics
                                ).toInt()
                                nativeContainer.layoutParams.height = frameHeight
                                dialogBinding.frame.layoutParams.height = nativeContainerHeight
                                showExitNativeAd(dialogBinding)
                            } else {
                                nativeContainer.visibility = View.GONE
                            }
                            // Type 6 reaches HomeClickListener's else branch, which logs app_exit,
                            // dismisses the dialog and finishes the app.
                            dialogBinding.button.setOnClickListener(HomeClickListener(this, 6))
                        } catch (e: Throwable) {
                            logError("tag", e)
                        }
                    }.onFailure { logError("tag", it) }
                }
            }

            2 -> {
                // Returns null when the fragment has no context. This is the only branch that
                // returns something other than Unit.
                return fragment.context?.let { SettingsDialog(it) }
            }

            else -> {
                logEvent("fragment_premium_created_home")
                when (fragment.selectedItem().itemId) {
                    R.id.homeFragment -> {
                        // premiumMode 1 opens premiumOne, and any other value opens premiumThree;
                        // nothing happens unless home is the selected item.
                        if (AdConfig.premiumMode == 1) {
                            navigate(
                                fragment,
                                fragment.selectedItem(),
                                R.id.action_homeFragment_to_premiumOneFragment
                            )
                        } else {
                            navigate(
                                fragment,
                                fragment.selectedItem(),
                                R.id.action_homeFragment_to_premiumThreeFragment
                            )
                        }
                    }
                }
            }
        }
        return Unit
    }
}
