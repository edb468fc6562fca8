/*
 * Drives onboarding ViewPager pages and routes page-change events to one of several targets. The
 * kind value picks the mode, and target must match it. Kind 0 runs the onboarding fragment logic,
 * kind 1 resyncs a PagerSyncView, kind 2 forwards each event to a list of callbacks, and kind 3 or
 * any other kind goes to a PageIndicator. In mode 0, onPageSelected sets which native ad, texts
 * and analytics events each page gets, using the fragment's saved fields,
 * BillingHelper.premiumUser and the AdConfig flags. onPageScrolled uses savedMode to open the next
 * screen from the last page.
 */
package app.ads

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import app.billing.BillingHelper
import app.settings.SettingsAlertHelper
import app.temperature.AdConfig
import ads.NativeAdManager
import indicator.PageIndicator
import pager.OnPageChangeCallback
import widgets.PagerSyncView
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import java.util.ConcurrentModificationException

/**
 * target is cast to a different type in each mode, so a target that does not match kind throws
 * ClassCastException on the first event.
 */
class OnboardingPageListener(
    val target: Any,
    val kind: Int
) : OnPageChangeCallback() {

    /**
     * Builds a fan-out dispatcher over a new empty list with initial capacity 3. Events reach only
     * callbacks that are later added to that list through target.
     */
    constructor() : this(ArrayList<OnPageChangeCallback>(3), 2)

    /**
     * Modes 0, 1 and 2 are handled in their own branches; kind 3 and any other kind fall to the
     * PageIndicator cast.
     */
    override fun onPageSelected(position: Int) {
        when (kind) {
            0 -> {
                val fragment = target as OnboardingNewFragment
                // Save the current position before updating
                fragment.savedTheme = fragment.savedPosition
                fragment.savedPosition = position // Update saved position

                // When the user is not premium and fullNativeEnabled is on, page 1 is a full
                // native page and the ad choices after it move one page later. Otherwise page 1
                // gets the second ad and page 2 gets the top ad.
                when (position) {
                    0 -> {
                        fragment.binding.featureTv.visibility = View.VISIBLE
                        val context = fragment.context
                        if (context != null) {
                            // firstNativeEnabled is tested before the network lookup, so
                            // connectivity is not queried when that flag is off.
                            if (AdConfig.firstNativeEnabled && context.isInternetAvailable() && !BillingHelper.premiumUser) {
                                fragment.loadAllNativeAd()
                                fragment.showNextButton()
                            } else {
                                fragment.binding.nativeContainer.visibility = View.GONE
                                fragment.binding.nativeBorder.visibility = View.GONE
                            }
                        }
                    }

                    1 -> {
                        val context = fragment.context
                        if (context != null) {
                            // On the full native page, featureTv and both native containers are
                            // hidden and only nextTopBtn is shown.
                            if (!BillingHelper.premiumUser && AdConfig.fullNativeEnabled) {
                                fragment.binding.featureTv.visibility = View.GONE
                                fragment.binding.nativeContainer.visibility = View.GONE
                                fragment.binding.nativeBorder.visibility = View.GONE
                                fragment.binding.nextTopBtn.visibility = View.VISIBLE
                            }else{
                                fragment.binding.featureTv.visibility = View.VISIBLE
                                if (AdConfig.secondNativeEnabled && context.isInternetAvailable() && !BillingHelper.premiumUser) {
                                    fragment.showSecondNativeAd()
                                    fragment.showNextButton()
                                } else {
                                    fragment.binding.nativeContainer.visibility = View.GONE
                                    fragment.binding.nativeBorder.visibility = View.GONE
                                }
                            }
                        }

                    }

                    2 -> {
                        val context = fragment.context
                        if (context != null) {
                            // With full native on, page 2 repeats what page 1 shows otherwise: the
                            // second native ad when its flag and the network allow, else hidden
                            // containers.
                            if (!BillingHelper.premiumUser && AdConfig.fullNativeEnabled) {
                                fragment.binding.featureTv.visibility = View.VISIBLE
                                if (AdConfig.secondNativeEnabled && context.isInternetAvailable() && !BillingHelper.premiumUser) {
                                    fragment.showSecondNativeAd()
                                    fragment.showNextButton()
                                } else {
                                    fragment.binding.nativeContainer.visibility = View.GONE
                                    fragment.binding.nativeBorder.visibility = View.GONE
                                }
                            }else{
                                fragment.binding.featureTv.visibility = View.VISIBLE
                                if (AdConfig.topNativeEnabled && context.isInternetAvailable() && !BillingHelper.premiumUser) {
                                    fragment.showTopNativeAd()
                                    fragment.showNextButton()
                                } else {
                                    fragment.binding.nativeContainer.visibility = View.GONE
                                    fragment.binding.nativeBorder.visibility = View.GONE
                                }
                            }
                        }
                    }

                    // Page 3 always tries the top native ad, whatever the full native setting.
                    3 -> {
                        fragment.binding.featureTv.visibility = View.VISIBLE
                        val context = fragment.context
                        if (context != null) {
                            if (AdConfig.topNativeEnabled && context.isInternetAvailable() && !BillingHelper.premiumUser) {
                                fragment.showTopNativeAd()
                                fragment.showNextButton()
                            } else {
                                fragment.binding.nativeContainer.visibility = View.GONE
                                fragment.binding.nativeBorder.visibility = View.GONE
                            }
                        }
                    }
                }

                // Display events follow the same shift. With full native on, page 1 logs nothing
                // here and page 2 logs feature_ob_2_display. With it off, page 1 logs
                // feature_ob_2_display and page 2 logs feature_ob_3_display.
                when (position) {
                    0 -> SettingsAlertHelper.logEvent("feature_ob_1_display")
                    1 -> if (BillingHelper.premiumUser || !AdConfig.fullNativeEnabled) SettingsAlertHelper.logEvent("feature_ob_2_display")
                    2 -> if (!BillingHelper.premiumUser && AdConfig.fullNativeEnabled) SettingsAlertHelper.logEvent("feature_ob_2_display") else SettingsAlertHelper.logEvent("feature_ob_3_display")
                    3 -> SettingsAlertHelper.logEvent("feature_ob_3_display")
                }

                // Update button text based on position
                if (BillingHelper.premiumUser || !AdConfig.fullNativeEnabled) {
                    // click_to_continue marks the last feature page. That is index 2 without the
                    // full native page and index 3 with it; every other position shows next.
                    fragment.binding.nextTopBtn.text = when (position) {
                        0, 1 -> fragment.getString(R.string.next)
                        2 -> fragment.getString(R.string.click_to_continue)
                        else -> fragment.getString(R.string.next)
                    }
                } else {
                    fragment.binding.nextTopBtn.text = when (position) {
                        0, 1, 2 -> fragment.getString(R.string.next)
                        3 -> fragment.getString(R.string.click_to_continue)
                        else -> fragment.getString(R.string.next)
                    }
                }


                // The first call only sets adLoaded, so the first selection after the fragment
                // starts listening is not logged as a swipe. Every later selection logs its event.
                if (fragment.adLoaded) {
                    // Track user swipes to the next onboarding page
                    when (position) {
                        1 -> SettingsAlertHelper.logEvent("feature_onboarding_1_swiped")
                        2 -> {
                            // An adapter with three items has no full native page, so arriving at
                            // page 2 is the second onboarding swipe. Otherwise the user has just
                            // left the full native page, and that is logged only while online and
                            // the ad conditions still hold.
                            if (fragment.onboardingViewpagerAdapter.itemCount == 3) {
                                SettingsAlertHelper.logEvent("feature_onboarding_2_swiped")
                            } else if (fragment.context != null && !BillingHelper.premiumUser && AdConfig.fullNativeEnabled) {
                                if (fragment.context?.isInternetAvailable() == true) {
                                    SettingsAlertHelper.logEvent("feature_full_native_swiped")
                                }
                            }
                        }

                        3 -> SettingsAlertHelper.logEvent("feature_onboarding_2_swiped")
                    }
                } else {


                    fragment.adLoaded = true
                }
            }
            // Mode 1 calls sync(false) both on selection and on scroll-state changes, but not on
            // scroll offsets.
            1 -> (target as PagerSyncView).sync(false)
            // Callbacks run in list order. If the iterator detects that a callback added to or
            // removed from this list during the loop, its ConcurrentModificationException is
            // rethrown as the cause of an IllegalStateException.
            2 -> try {
                for (callback in target as ArrayList<OnPageChangeCallback>) {
                    callback.onPageSelected(position)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
            else -> (target as PageIndicator).onPageSelected(position)
        }
    }

    /**
     * Modes 0 and 3 ignore scroll-state changes.
     */
    override fun onPageScrollStateChanged(state: Int) {
        when (kind) {
            1 -> (target as PagerSyncView).sync(false)
            2 -> try {
                for (callback in target as ArrayList<OnPageChangeCallback>) {
                    callback.onPageScrollStateChanged(state)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
            else -> Unit
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (kind) {
            0 -> {
                val fragment = target as OnboardingNewFragment
                // A missing or empty adapter gives 0 pages and returns early, leaving savedMode
                // unchanged.
                val totalPages = fragment.binding.viewPager.adapter?.itemCount ?: 0
                if (totalPages == 0) return

                // savedMode holds the position from the previous scroll callback, so opening needs
                // two callbacks in a row at the last page. With 4 pages, a callback at 3 with
                // savedMode 2 only stores 3. The next callback at 3 sees savedMode 3 and calls
                // openNextScreen.
                val isLastPage = fragment.savedMode == totalPages - 1
                if (isLastPage && position == totalPages - 1) {
                    fragment.openNextScreen()
                }
                fragment.savedMode = position
            }
            2 -> try {
                for (callback in target as ArrayList<OnPageChangeCallback>) {
                    callback.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            } catch (e: ConcurrentModificationException) {
                throw IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e)
            }
            // Kind 3 forwards offsets to the indicator; mode 1 and unknown kinds ignore scrolling.
            3 -> (target as PageIndicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            else -> Unit
        }
    }

    // Shows the cached native ad on the first page, or loads a new one when none is cached
    private fun OnboardingNewFragment.loadAllNativeAd() {
        val currentContext = context
        // Repeats the caller's network and premium checks. If they fail, both ad containers are
        // hidden instead.
        if (currentContext != null && currentContext.isInternetAvailable() && !BillingHelper.premiumUser) {
            // The views are prepared and the container is made visible before choosing between the
            // cached and loading paths, so both paths start from the same layout.
            prepareNativeViews()
            refreshNativeBorder()
            updateNativeLayout()
            binding.nativeContainer.visibility = View.VISIBLE
            val nativeAd = NativeAdManager.cachedNativeAd
            if (nativeAd != null) {
                // The paid-event listener is attached before the ad is shown, so paid events from
                // this cached ad reach NativePaidEventListener with this fragment.
                nativeAd.setOnPaidEventListener(NativePaidEventListener(this, 1))
                refreshNativeBorder()
                updateNativeLayout()
                binding.nativeContainer.visibility = View.VISIBLE
                val currentActivity = activity
                if (currentActivity != null) {
                    try {
                        // The ad is shown only while the host is MainActivity and the fragment is
                        // visible. cachedNativeAd is read again because it is shared state on
                        // NativeAdManager.
                        if (currentActivity is MainActivity && isVisible && NativeAdManager.cachedNativeAd != null) {
                            // firstNativeShownLogged limits feature_ob_1_native_shown to one log
                            // per fragment instance, even when page 0 is selected again.
                            if (!firstNativeShownLogged) {
                                firstNativeShownLogged = true
                                SettingsAlertHelper.logEvent("feature_ob_1_native_shown")
                            }
                            NativeAdManager.showNativeAd(
                                NativeAdManager.cachedNativeAd,
                                binding.nativeContainer,
                                binding.admobContainer,
                                showNativeOption,
                                NativeShowCallback(0)
                            )
                        }
                    } catch (e: Exception) {
                        // Any exception while showing hides both containers, so no empty ad frame
                        // remains on screen.
                        e.printStackTrace()
                        binding.nativeContainer.visibility = View.GONE
                        binding.nativeBorder.visibility = View.GONE
                    }
                }
            } else {
                refreshNativeBorder()
                updateNativeLayout()
                binding.nativeContainer.visibility = View.VISIBLE
                val currentActivity = activity
                if (currentActivity != null) {
                    // With nothing cached, loading and showing are handed to NativeAdManager using
                    // firstNativeConfig. NativeLoadCallback receives both the activity and this
                    // fragment.
                    NativeAdManager.loadAndShowNativeAd(
                        currentActivity,
                        binding.nativeContainer,
                        binding.admobContainer,
                        loadNativeOption,
                        AdConfig.firstNativeConfig,
                        NativeLoadCallback(currentActivity, this, 1)
                    )
                }
            }
        } else {
            binding.nativeContainer.visibility = View.GONE
            binding.nativeBorder.visibility = View.GONE
        }
    }

    // True when the active network has Wi-Fi, cellular or Ethernet transport
    private fun Context.isInternetAvailable(): Boolean {
        // A missing connectivity service, no active network, or no capabilities for it all count
        // as offline.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        // Only Wi-Fi, cellular and Ethernet transports count; any other transport returns false.
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }
}
