/*
 * Runs a three-page onboarding pager that shows a native ad above the pages, lets the user page
 * forward and back, and decides where navigation goes when onboarding finishes. onCreateView
 * inflates the binding and creates the launch tracker, and onViewCreated wires the pager, its
 * indicator, the next button, a theme-matched image, a linked text and the back handler. Each page
 * change goes to onPageSelected, which calls showTopNativeAd or showTopSecondNativeAd; these size
 * the ad slot and either show a preloaded ad or request a new one. openNextScreen is published
 * through the static pendingAction slot, and onDestroyView withdraws it only if it still belongs
 * to this instance.
 */
package com.obbetor.devicetemperaturemonitor.presentation.onBoarding

import app.settings.SettingsViewModel
import analytics.AdRevenueTracker
import tracking.TrackerHelper
import com.obbetor.devicetemperaturemonitor.databinding.OnboardingBinding
import adapter.OnboardingViewPagerAdapter
import app.settings.SettingsAlertHelper
import ads.NativeAdManager
import spans.LinkClickSpan
import app.billing.BillingHelper
import app.premium.BackPressCallback
import app.state2.PreferenceStore
import app.temperature.AdConfig
import app.temperature.AppUtils.isNetworkConnected as isInternetAvailable
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.android.gms.ads.nativead.NativeAd
import app.navigation.NavigationHelper
import tracking.AppLaunchTracker

/**
 * The binding, tracker and theme store are only valid between onCreateView/onViewCreated and
 * onDestroyView, so the ad and navigation helpers assume the view exists when they run.
 */
class OnboardingNewFragment : Fragment() {

    // ***************** Properties **************** //
    private var subscriptionManager: AppLaunchTracker? = null
    private val viewModel: SettingsViewModel by activityViewModels()
    lateinit var binding: OnboardingBinding
    var adLoaded = false
    private var savedPosition = 0
    private lateinit var onboardingAdapter: OnboardingViewPagerAdapter
    private val linkSpan = LinkClickSpan(this)
    private var savedTheme: Int = 0
    private var savedMode: Int = 0
    var colorApplied = false
    /**
     * One-shot guards, per fragment instance, so each "native shown" analytics event is logged at
     * most once even though pages 0 and 2 both reuse showTopNativeAd.
     */
    var ob3NativeShown = false
    var ob2NativeShown = false
    private var themePreferences: PreferenceStore? = null
    /**
     * Kept so that onDestroyView can tell whether the shared companion slot still holds this
     * instance's listener or one installed by a newer instance.
     */
    private var ownPendingAction: OnboardingListener? = null

    // *************** Override Methods ************** //
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        binding = OnboardingBinding.inflate(inflater, container, false)

        // The tracker needs a context; if the fragment is not attached here, it stays null and
        // openNextScreen falls through to the non-paywall destination.
        subscriptionManager = context?.let { AppLaunchTracker(it) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptionManager = null
        themePreferences = null
        // Clears the static slot only when it still holds this instance's listener, so a newer
        // instance that has already replaced it keeps its own.
        if (pendingAction === ownPendingAction) {
            pendingAction = null
        }
        ownPendingAction = null

    }

    override fun onResume() {
        super.onResume()
        val mainActivity = activity
        if (mainActivity != null && mainActivity is MainActivity) {
            // isFirstRun is reset after the first resume, so the "onboarding shown" event fires
            // once per first run and not on every later resume.
            if (mainActivity.isFirstRun) {
                mainActivity.isFirstRun = false
                MainActivity.firstLaunch = true
                SettingsAlertHelper.logEvent("feature_onboarding_shown")

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter uses childFragmentManager and this fragment's lifecycle, so the page
        // fragments live and die with this fragment.
        onboardingAdapter = OnboardingViewPagerAdapter(childFragmentManager, lifecycle)
        MainActivity.firstLaunch = true
        AdRevenueTracker.isTracking = true
        themePreferences = context?.let { PreferenceStore(it) }

        //Setup ViewPager
        val viewPager = binding.viewPager
        viewPager.adapter = onboardingAdapter
        // With saving disabled the pager does not restore its position or adapter state after
        // recreation, so it starts again on page 0.
        viewPager.isSaveEnabled = false

        val indicator = binding.indicator
        indicator.apply {
            val inActiveColor = ContextCompat.getColor(context, R.color.dimmed_black)
            val activeColor = ContextCompat.getColor(context, R.color.black)
            setSliderColor(inActiveColor, activeColor)
            setSliderWidth(resources.getDimension(R.dimen.indicator_circle_height))
            setSliderHeight(resources.getDimension(R.dimen.indicator_circle_height))
            setSlideMode(3)
            setIndicatorStyle(0)
            // The indicator is told three pages, matching the positions 0–2 that onPageSelected
            // and the back handler treat as real pages.
            setPageSize(3)
            notifyDataChanged()
        }
        indicator.setupWithViewPager(viewPager)


        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Ads are wanted for non-premium users, or for premium users only when
                // AdConfig.adsEnabled is set, and in either case only when the network is
                // available. Note that both show methods also return early and hide the slot for
                // any premium user.
                if ((!BillingHelper.premiumUser || (BillingHelper.premiumUser && AdConfig.adsEnabled)) && isInternetAvailable(
                        requireContext()
                    )
                ) {
                    // Without the welcome-screen flag, pages 0 and 2 show the ob3 ad slot and page
                    // 1 shows the ob2 slot. With the flag, the same ads appear, and the top next
                    // button is also hidden on page 0 and shown on later pages.
                    if (!AdConfig.onbaordingWelcomeScrieen) {
                        when (position) {
                            0 -> {
                                if (view != null) {
                                    showTopNativeAd()
                                }
                            }

                            1 -> showTopSecondNativeAd()
                            2 -> showTopNativeAd()

                            else -> {
                                binding.nativeContainer.setVisibility(View.GONE)
                                binding.nativeBorder.setVisibility(View.GONE)
                            }
                        }
                    } else {
                        when (position) {
                            0 -> {
                                showTopNativeAd()
                                binding.nextTopBtn.setVisibility(View.GONE)
                            }

                            1 -> {
                                showTopSecondNativeAd()
                                binding.nextTopBtn.setVisibility(View.VISIBLE)
                            }

                            2 -> {
                                showTopNativeAd()
                                binding.nextTopBtn.setVisibility(View.VISIBLE)
                            }

                            else -> {
                                binding.nextTopBtn.setVisibility(View.VISIBLE)
                                binding.nativeContainer.setVisibility(View.GONE)
                                binding.nativeBorder.setVisibility(View.GONE)
                            }
                        }
                    }
                } else {
                    binding.nativeContainer.setVisibility(View.GONE)
                    binding.nativeBorder.setVisibility(View.GONE)
                }
            }

        })
        context?.let { ctx ->
            binding.nextTopBtn.setOnClickListener {
                onboardingAdapter.nextPage(binding.viewPager)
            }
        }

        try {
            // Chooses the onboarding image: an explicit saved light or dark mode wins, and
            // anything else follows the system. For example, a uiMode of 0x21 masked with 0x30
            // gives 0x20, which is UI_MODE_NIGHT_YES, so the dark image is loaded.
            val savedTheme = themePreferences?.getTheme()
            val iconRes = when (savedTheme) {
                AppCompatDelegate.MODE_NIGHT_NO -> R.drawable.onboard_progressive_apps_light
                AppCompatDelegate.MODE_NIGHT_YES -> R.drawable.onboard_progressive_apps_dark
                else -> {
                    context?.let {
                        val isSystemNightMode =
                            (it.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                        if (isSystemNightMode) R.drawable.onboard_progressive_apps_dark
                        else R.drawable.onboard_progressive_apps_light
                    }
                }
            }
            iconRes?.let {
                context?.let {
                    Glide.with(it).load(iconRes)
                        .into(binding.onboardingImage)
                }
            }
        } catch (e: Throwable) {
            android.util.Log.e("tag", "Error loading version image", e)
        }

        val text = getString(R.string.usage_and_diagnostics)
        val spannable = SpannableString(text)
        // The span covers the whole string, from 0 to its length, so every character of the text
        // is tappable.
        spannable.setSpan(linkSpan, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.linkText.text = spannable
        // LinkMovementMethod lets the TextView deliver touch events to clickable spans in its
        // text; without it a tap on the text would do nothing.
        binding.linkText.movementMethod = LinkMovementMethod.getInstance()

        ownPendingAction = OnboardingListener { openNextScreen() }
        // Publishes this instance's openNextScreen through the static slot, so code holding only
        // the companion can trigger navigation.
        pendingAction = ownPendingAction

        // On page 0, back finishes the host activity; on any later page, it moves the pager back
        // one page instead of leaving.
        val backPressCallback = BackPressCallback {
            when (viewPager.currentItem) {
                0 -> {
                    requireActivity().finish()
                }

                else -> {
                    onboardingAdapter.prevPage(viewPager)
                }
            }
        }

        viewLifecycleOwner.let {
            // Registering with viewLifecycleOwner removes the callback when the view is destroyed,
            // so a stale pager is never used after onDestroyView.
            requireActivity().onBackPressedDispatcher.addCallback(it, backPressCallback)
        }
    }

    // Interface
    fun interface OnboardingListener {
        fun onPendingAction()
    }
    // **************** Methods *************** //

    fun openNextScreen() {
        context?.let {
            if (!BillingHelper.premiumUser && isInternetAvailable(it)) {
                if (AdConfig.onboardingMode != 0) {
                    if (viewModel.selectedItem == R.id.ob3) {
                        if (AdConfig.onboardingMode == 1 && subscriptionManager?.getLaunchCount() == 1) {
                            if (viewModel.selectedItem == R.id.ob3) {
                                if (AdConfig.variant == 1) {
                                    NavigationHelper.navigate(
                                        this, viewModel, R.id.paywallDirectHelpFragment
                                    )
                                } else {
                                    NavigationHelper.navigate(
                                        this, viewModel, R.id.paywallTryFreeHelpFragment
                                    )
                                }
                            }
                        } else if (AdConfig.onboardingMode == 2 && (subscriptionManager?.getLaunchCount() == 2 || subscriptionManager?.getLaunchCount() == 3)) {
                            if (viewModel.selectedItem == R.id.ob3) {
                                if (AdConfig.variant == 1) {
                                    NavigationHelper.navigate(
                                        this, viewModel, R.id.paywallDirectHelpFragment
                                    )
                                } else {
                                    NavigationHelper.navigate(
                                        this, viewModel, R.id.paywallTryFreeHelpFragment
                                    )
                                }
                            }
                        } else if (AdConfig.onboardingMode == 3) {
                            if (viewModel.selectedItem == R.id.ob3) {
                                if (AdConfig.variant == 1) {
                                    NavigationHelper.navigate(
                                        this, viewModel, R.id.paywallDirectHelpFragment
                                    )
                                } else {
                                    NavigationHelper.navigate(
                                        this, viewModel, R.id.paywallTryFreeHelpFragment
                                    )
                                }
                            }
                        } else if (AdConfig.onboardingMode == 4 && (subscriptionManager?.getLaunchCount() ?: 0) >= 2) {
                            if (viewModel.selectedItem == R.id.ob3) {
                                if (AdConfig.variant == 1) {
                                    NavigationHelper.navigate(
                                        this, viewModel, R.id.paywallDirectHelpFragment
                                    )
                                } else {
                                    NavigationHelper.navigate(
                                        this, viewModel, R.id.paywallTryFreeHelpFragment
                                    )
                                }
                            }
                        } else {
                            if (viewModel.selectedItem == R.id.ob3) {
                                NavigationHelper.navigate(this, viewModel, R.id.contient_select_fragment)
                            }
                        }
                    }

                } else {
                    if (viewModel.selectedItem == R.id.ob3) {
                        NavigationHelper.navigate(this, viewModel, R.id.contient_select_fragment)
                    }
                }
            } else {
                if (viewModel.selectedItem == R.id.ob3) {
                    NavigationHelper.navigate(this, viewModel, R.id.contient_select_fragment)
                }
            }
        }
    }

    // ***************** Ads Handling **************** //

    private fun showNextButton() {
        binding.nextTopBtn.setVisibility(View.VISIBLE)
    }


    /**
     * A blank tint string leaves the border's own tint unchanged. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, and this method does not catch it.
     */
    private fun applyBorderTint() {
        val tintColorHex = AdConfig.tintColorHex
        if (tintColorHex.isNotBlank()) {
                val parsedColor = android.graphics.Color.parseColor(tintColorHex)
                val colorStateList =
                    android.content.res.ColorStateList.valueOf(parsedColor)
                binding.nativeBorder.backgroundTintList = colorStateList

        }
    }

    /**
     * The border is shown only when borderStyle is exactly 1; any other value hides it.
     */
    private fun updateNativeBorder() {
        if (AdConfig.borderStyle == 1) {
            binding.nativeBorder.setVisibility(View.VISIBLE)
        } else {
            binding.nativeBorder.setVisibility(View.GONE)
        }
    }

    /**
     * These mirror the dp figure last applied by updateNativeHeights and are what the show and
     * load calls pass to NativeAdManager; both start at 125 to match the small layout.
     */
    private var smallNativeHeight = 125
    var largeNativeHeight = 125

    /**
     * layoutMode 0 selects the tall slot and any other value selects the short one. The border is
     * 3 dp taller than the containers so that it frames them. For example, at density 2.0, 285 dp
     * becomes 570 px for the containers and 288 dp becomes 576 px for the border.
     */
    private fun updateNativeHeights() {
        if (AdConfig.layoutMode == 0) {
            // Large
            binding.nativeContainer.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 285f,
                    resources.displayMetrics
                ).toInt()
            binding.admobContainer.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 285f,
                    resources.displayMetrics
                ).toInt()
            binding.nativeBorder.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 288f,
                    resources.displayMetrics
                ).toInt()
            smallNativeHeight = 285
            largeNativeHeight = 285
        } else {
            // Small
            binding.nativeContainer.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 125f,
                    resources.displayMetrics
                ).toInt()
            binding.admobContainer.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 125f,
                    resources.displayMetrics
                ).toInt()
            binding.nativeBorder.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 128f,
                    resources.displayMetrics
                ).toInt()
            smallNativeHeight = 125
            largeNativeHeight = 125
        }
        // The heights are changed directly on existing layoutParams, so an explicit layout request
        // is needed for them to take effect.
        binding.root.requestLayout()
    }

    /**
     * Serves the ob3 ad slot. It bails out and hides the slot when there is no context, no network
     * or a premium user. Otherwise it sizes and styles the slot, shows a preloaded ad when
     * NativeAdManager has one, or else asks it to load a new ad with the ob3 unit id.
     */
    private fun showTopNativeAd() {
        val context = context
        if (context == null || !isInternetAvailable(context) || BillingHelper.premiumUser) {
            binding.nativeContainer.setVisibility(View.GONE)
            binding.nativeBorder.setVisibility(View.GONE)
            return
        }
        updateNativeHeights()
        applyBorderTint()
        updateNativeBorder()
        binding.nativeContainer.setVisibility(View.VISIBLE)
        val preloadedAd = NativeAdManager.getOnboarding3Ad()
        if (preloadedAd != null) {
            // The paid listener is set on the preloaded ad before it is shown, so revenue is
            // reported even if the show step below is skipped.
            preloadedAd.setOnPaidEventListener { adValue ->
                TrackerHelper.logFirebasePurchase(adValue)
                TrackerHelper.logFirebaseSplashMyTrackerPurchase(adValue)
            }
            applyBorderTint()
            updateNativeBorder()
            binding.nativeContainer.setVisibility(View.VISIBLE)
            // Returns silently when the fragment has no activity, leaving the container visible
            // but empty.
            val activity = activity ?: return
            try {
                // The ad is shown only while the fragment is visible inside MainActivity, and the
                // manager is queried again in case its preloaded ad was taken after the earlier
                // read.
                if (activity is MainActivity && isVisible && NativeAdManager.getOnboarding3Ad() != null) {
                    if (!ob3NativeShown) {
                        ob3NativeShown = true
                        SettingsAlertHelper.logEvent("feature_ob_3_native_shown")
                    }
                    NativeAdManager.showAd(
                        preloadedAd,
                        binding.nativeContainer,
                        binding.admobContainer,
                        largeNativeHeight
                    ) { adValue ->
                        TrackerHelper.logFirebasePurchase(adValue)
                        TrackerHelper.logMyTrackerPurchase(adValue)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                binding.nativeContainer.setVisibility(View.GONE)
                binding.nativeBorder.setVisibility(View.GONE)
            }
        } else {
            applyBorderTint()
            updateNativeBorder()
            binding.nativeContainer.setVisibility(View.VISIBLE)

            activity?.let {

                NativeAdManager.loadAd(
                    it,
                    binding.nativeContainer,
                    binding.admobContainer,
                    smallNativeHeight,
                    AdConfig.adUnitIdOb3,
                    object : NativeAdManager.VisibilityHandler {

                        // The load result may arrive after the fragment has left its activity, so
                        // the slot is hidden in that case instead of being shown.
                        override fun onAdLoaded(ad: NativeAd) {
                            // When an ad successfully loads
                            if ((!isAdded || isDetached)) {
                                binding.nativeContainer.setVisibility(View.GONE)
                                binding.nativeBorder.setVisibility(View.GONE)
                            } else {
                                binding.nativeContainer.setVisibility(View.VISIBLE)

                            }
                        }

                        // A failed load hides the slot only when the fragment is gone; while it is
                        // still attached, the container stays visible as set before the load.
                        override fun onAdFailedToLoad() {
                            // When an ad fails to load
                            if ((!isAdded || isDetached)) {
                                binding.nativeContainer.setVisibility(View.GONE)
                                binding.nativeBorder.setVisibility(View.GONE)

                            }
                        }
                    })
            }


        }

    }

    /**
     * Same flow as showTopNativeAd, but for the ob2 slot: it reads the ob2 preloaded ad, loads
     * with the ob2 unit id and uses its own shown flag and event name.
     */
    private fun showTopSecondNativeAd() {
        val context = context
        if (context == null || !isInternetAvailable(context) || BillingHelper.premiumUser) {
            binding.nativeContainer.setVisibility(View.GONE)
            binding.nativeBorder.setVisibility(View.GONE)
            return
        }
        updateNativeHeights()
        applyBorderTint()
        updateNativeBorder()
        binding.nativeContainer.setVisibility(View.VISIBLE)
        val preloadedAd = NativeAdManager.getOnboarding2Ad()
        if (preloadedAd != null) {
            preloadedAd.setOnPaidEventListener { adValue ->
                TrackerHelper.logFirebasePurchase(adValue)
                TrackerHelper.logFirebaseSplashMyTrackerPurchase(adValue)
            }

            applyBorderTint()
            updateNativeBorder()
            binding.nativeContainer.setVisibility(View.VISIBLE)

            val activity = activity ?: return
            try {
                // As for ob3, the manager is checked again so that an ad taken elsewhere after the
                // first read is not shown.
                if (activity is MainActivity && isVisible && NativeAdManager.getOnboarding2Ad() != null) {
                    if (!ob2NativeShown) {
                        ob2NativeShown = true
                        SettingsAlertHelper.logEvent("feature_ob_2_native_shown")
                    }
                    NativeAdManager.showAd(
                        preloadedAd,
                        binding.nativeContainer,
                        binding.admobContainer,
                        largeNativeHeight
                    ) { adValue ->
                        TrackerHelper.logFirebasePurchase(adValue)
                        TrackerHelper.logMyTrackerPurchase(adValue)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                binding.nativeContainer.setVisibility(View.GONE)
                binding.nativeBorder.setVisibility(View.GONE)
            }
        } else {
            applyBorderTint()
            updateNativeBorder()
            binding.nativeContainer.setVisibility(View.VISIBLE)

            activity?.let {

                NativeAdManager.loadAd(
                    it,
                    binding.nativeContainer,
                    binding.admobContainer,
                    smallNativeHeight,
                    AdConfig.adUnitIdOb2,
                    object : NativeAdManager.VisibilityHandler {

                        // The slot is hidden if the result arrives after the fragment is no longer
                        // added.
                        override fun onAdLoaded(ad: NativeAd) {
                            // When an ad successfully loads
                            if ((!isAdded || isDetached)) {
                                binding.nativeContainer.setVisibility(View.GONE)
                                binding.nativeBorder.setVisibility(View.GONE)
                            } else {
                                binding.nativeContainer.setVisibility(View.VISIBLE)

                            }
                        }

                        override fun onAdFailedToLoad() {
                            // When an ad fails to load
                            if ((!isAdded || isDetached)) {
                                binding.nativeContainer.setVisibility(View.GONE)
                                binding.nativeBorder.setVisibility(View.GONE)
                            }
                        }
                    })
            }
        }

    }

    companion object {
        /**
         * This slot is static, so it outlives any single fragment view; the current instance sets
         * it in onViewCreated and clears it in onDestroyView only if it still owns it.
         */
        var pendingAction: OnboardingListener? = null
    }
}
