/*
 * Shows a full-screen native ad during onboarding, or skips it when there is no usable network,
 * the user is premium or native ads are disabled in AdConfig. Each onResume repeats these checks.
 * If NativeAdManager already holds an ad, that ad is rendered into the binding's containers;
 * otherwise a new load is started. When the ad is skipped or fails to load,
 * OnboardingNewFragment.pendingAction runs so onboarding can continue.
 */
package com.obbetor.devicetemperaturemonitor.presentation.onBoarding

import ads.NativeAdManager
import app.settings.SettingsAlertHelper.logEvent
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.billing.BillingHelper
import com.obbetor.devicetemperaturemonitor.databinding.NativeFragmentBinding
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import app.temperature.AdConfig
import utils.gone
import utils.visible

class ShowFullScreenNativeFragment : Fragment() {
    
    /**
     * Reset in onCreateView and onDestroyView, so a recreated view renders the ad again.
     */
    var adShown = false
    lateinit var binding: NativeFragmentBinding
    /**
     * Never reset, so the shown event is logged at most once per fragment instance, even when the
     * view is recreated.
     */
    var shownLogged = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is assigned here and read in onResume, which runs after this method.
        binding = NativeFragmentBinding.inflate(layoutInflater)
        adShown = false

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adShown = false
    }

    override fun onResume() {
        super.onResume()

        // Check internet connectivity
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager?.activeNetwork
        // Both calls allow a null manager. When there is no active network, capabilities is null
        // and each check below yields false.
        val capabilities = connectivityManager?.getNetworkCapabilities(activeNetwork)

        // Only Wi-Fi, cellular and Ethernet count. A network offering only another transport gives
        // false.
        val hasNetwork =
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

        // Any one of these three conditions is enough to skip the ad.
        if (!hasNetwork || BillingHelper.premiumUser || !AdConfig.nativeEnabled) {
            // No internet or ads not allowed -> hide the ad and continue onboarding
            binding.nativeContainer.gone()

            // Onboarding continues here. If no pending action is set, nothing further happens.
            OnboardingNewFragment.pendingAction?.onPendingAction()

            return
        }

        // Internet available and ads allowed -> ad logic

        binding.nativeContainer.visible()

        // A non-null ad is shown directly; otherwise a fresh load is requested below.
        if (NativeAdManager.nativeAd != null) {

            binding.nativeContainer.visible()

            activity?.let {
                try {
                    // The ad is only rendered when the host is MainActivity.
                    if (it is MainActivity) {
                        NativeAdManager.nativeAd?.let { nativeAd ->
                            
                            nativeAd.setOnPaidEventListener { }
                            
                            if (!shownLogged) {
                                shownLogged = true
                                logEvent("ob_full_screen_native_shown")
                            }

                            // onResume runs on every return to this fragment, so this flag stops
                            // the same ad from being rendered into the container again.
                            if (!adShown) {
                                adShown = true
                                NativeAdManager.showNativeAd(
                                    nativeAd = nativeAd,
                                    nativeContainer = binding.nativeContainer,
                                    customAdLayout = binding.admobContainer,
                                    adType = 750,
                                    {}
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failure while showing hides the container but does not invoke the pending
                    // action.
                    e.printStackTrace()
                    binding.nativeContainer.gone()
                }
            }


        } else {
            binding.nativeContainer.visible()

            // Load native ad

            activity?.let {
                // The callback acts only on failure, hiding the container and continuing
                // onboarding. On success this fragment does nothing further, and adShown stays
                // false.
                NativeAdManager.loadNativeAd(
                    activityOrContext = it,
                    nativeContainer = binding.nativeContainer,
                    customAdLayout = binding.admobContainer,
                    adType = 750,
                    adType2 = AdConfig.nativeAdUnit
                ) { success ->

                    if (!success) {
                        // Failed to load ad

                        binding.nativeContainer.gone()
                        OnboardingNewFragment.pendingAction?.onPendingAction()

                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
