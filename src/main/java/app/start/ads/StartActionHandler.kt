/*
 * Builds the start screen's navigation callback, which ignores its String argument. It picks the
 * next destination from AdConfig, premium status, network transport and, for some formats,
 * launchCount(). kind 0 leads to the native-ad screen, the disclaimer or a reward screen; any
 * other kind leads to the main screen, the native-ad screen, a reward screen or home. Most
 * navigations happen only while viewModel.selectedId is R.id.start, so a callback arriving after
 * the screen has moved on does nothing. The reward screen is rewardFragment when layoutType is 1
 * and rewardFragmentA otherwise.
 */
package app.start.ads

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.FragmentActivity
import app.billing.BillingHelper
import app.navigation.navigate
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment

fun startActionHandler(
    fragment: StartFragment,
    activity: FragmentActivity,
    kind: Int
): (String) -> Unit = { _ ->
    when (kind) {
        0 -> {
            when (AdConfig.adPlacement) {
                // adPlacement 2 goes to nativeFragmentA without consulting premium status or
                // network.
                2 -> {
                    if (fragment.viewModel.selectedId == R.id.start) {
                        fragment.navigate(
                            fragment.viewModel,
                            R.id.action_startFragment_to_nativeFragmentA
                        )
                    }
                }

                else -> {
                    // Branches are tested in order. Premium users and offline devices both reach
                    // the disclaimer, and only an online non-premium user reaches the adFormat
                    // check.
                    when {
                        BillingHelper.premiumUser -> {
                            if (fragment.viewModel.selectedId == R.id.start) {
                                fragment.navigate(
                                    fragment.viewModel,
                                    R.id.action_startFragment_to_disclaimerFragment
                                )
                            }
                        }

                        // The run block is true when the active network has a Wi-Fi, cellular or
                        // Ethernet transport. With no active network, the capabilities are null,
                        // the block is false, and the negation sends the user to the disclaimer.
                        !run {
                            val connectivityManager =
                                activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                            val networkCapabilities =
                                connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
                            networkCapabilities != null && (networkCapabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_WIFI
                            ) ||
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                        } -> {
                            if (fragment.viewModel.selectedId == R.id.start) {
                                fragment.navigate(
                                    fragment.viewModel,
                                    R.id.action_startFragment_to_disclaimerFragment
                                )
                            }
                        }

                        else -> {
                            // Only adFormat 2 and 4 can lead to a reward screen here; any other
                            // value goes to the disclaimer.
                            when (AdConfig.adFormat) {
                                2, 4 -> {
                                    // With no launchTracker, nothing navigates at all, not even to
                                    // the disclaimer.
                                    fragment.launchTracker?.let { launchTracker ->
                                        when {
                                            // adFormat 2 shows the reward screen on launches 2 and
                                            // 3 only; launch 1 or launch 4 falls to the disclaimer
                                            // branch.
                                            AdConfig.adFormat == 2 && (launchTracker.launchCount() == 2 || launchTracker.launchCount() == 3) -> {
                                                if (fragment.viewModel.selectedId == R.id.start) {
                                                    if (AdConfig.layoutType == 1) {
                                                        fragment.navigate(
                                                            fragment.viewModel,
                                                            R.id.action_startFragment_to_rewardFragment
                                                        )
                                                    } else {
                                                        fragment.navigate(
                                                            fragment.viewModel,
                                                            R.id.action_startFragment_to_rewardFragmentA
                                                        )
                                                    }
                                                }
                                            }

                                            AdConfig.adFormat == 3 -> {
                                                if (fragment.viewModel.selectedId == R.id.start) {
                                                    if (AdConfig.layoutType == 1) {
                                                        fragment.navigate(
                                                            fragment.viewModel,
                                                            R.id.action_startFragment_to_rewardFragment
                                                        )
                                                    } else {
                                                        fragment.navigate(
                                                            fragment.viewModel,
                                                            R.id.action_startFragment_to_rewardFragmentA
                                                        )
                                                    }
                                                }
                                            }

                                            // adFormat 4 shows the reward screen on every launch
                                            // from the second on; the first launch goes to the
                                            // disclaimer.
                                            AdConfig.adFormat == 4 && launchTracker.launchCount() >= 2 -> {
                                                if (fragment.viewModel.selectedId == R.id.start) {
                                                    if (AdConfig.layoutType == 1) {
                                                        fragment.navigate(
                                                            fragment.viewModel,
                                                            R.id.action_startFragment_to_rewardFragment
                                                        )
                                                    } else {
                                                        fragment.navigate(
                                                            fragment.viewModel,
                                                            R.id.action_startFragment_to_rewardFragmentA
                                                        )
                                                    }
                                                }
                                            }

                                            else -> {
                                                // Reached by adFormat 2 on launches other than 2 and
                                                // 3, and by adFormat 4 on the first launch.
                                                if (fragment.viewModel.selectedId == R.id.start) {
                                                    fragment.navigate(
                                                        fragment.viewModel,
                                                        R.id.action_startFragment_to_disclaimerFragment
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }

                                else -> {
                                    if (fragment.viewModel.selectedId == R.id.start) {
                                        fragment.navigate(
                                            fragment.viewModel,
                                            R.id.action_startFragment_to_disclaimerFragment
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        else -> {
            // Any other kind: when adDisabled is true, the main screen follows directly, skipping
            // every ad and premium check.
            when (AdConfig.adDisabled) {
                true -> {
                    if (fragment.viewModel.selectedId == R.id.start) {
                        fragment.navigate(
                            fragment.viewModel,
                            R.id.action_startFragment_to_mainFragment
                        )
                    }
                }

                false -> {
                    // adPlacement 1 or 2 goes to nativeFragmentA regardless of premium status or
                    // network.
                    when (AdConfig.adPlacement) {
                        1, 2 -> {
                            if (fragment.viewModel.selectedId == R.id.start) {
                                fragment.navigate(
                                    fragment.viewModel,
                                    R.id.action_startFragment_to_nativeFragmentA
                                )
                            }
                        }

                        else -> {
                            // && short-circuits, so the network is checked only for non-premium
                            // users, and adFormat only when online. For example, an online
                            // non-premium user with adFormat 2 goes home.
                            if (!BillingHelper.premiumUser && run {
                                    val connectivityManager =
                                        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                                    val networkCapabilities =
                                        connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
                                    networkCapabilities != null && (networkCapabilities.hasTransport(
                                        NetworkCapabilities.TRANSPORT_WIFI
                                    ) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                                } && (AdConfig.adFormat == 1 || AdConfig.adFormat == 3)
                            ) {
                                // This branch navigates without checking selectedId.
                                if (AdConfig.layoutType == 1) {
                                    fragment.navigate(
                                        fragment.viewModel,
                                        R.id.action_startFragment_to_rewardFragment
                                    )
                                } else {
                                    fragment.navigate(
                                        fragment.viewModel,
                                        R.id.action_startFragment_to_rewardFragmentA
                                    )
                                }
                            } else if (fragment.viewModel.selectedId == R.id.start) {
                                // Home is reached by its destination id, not by an action id from
                                // the start fragment.
                                fragment.navigate(
                                    fragment.viewModel,
                                    R.id.homeFragment
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
