/*
 * Runs the weekly/yearly paywall: onViewCreated fills the two prices, binds each control to a
 * PremiumClickAction by index, and starts the coroutines for the delayed close controls, the
 * content scroll and the discount figure. selectedPlan starts as yearly; selectWeeklyPlan changes
 * it, and refreshSelectedPlanUi keeps the continue button text in step with it. Leaving goes
 * through checkAndShowAd, which either shows an interstitial and then goes home, or goes home
 * straight away.
 */
package com.obbetor.devicetemperaturemonitor.presentation.premium

import ads.InterstitialAdManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.billing.BillingHelper
import app.billing.PlanType
import app.db.shared.DispatchLambda
import app.navigation.NavigationHelper
import app.premium.BackPressCallback
import app.premium.DelayLambda
import app.premium.PremiumClickAction
import app.premium.animateContentScroll
import app.premium.calculateDiscountPercent
import app.premium.updateTrialButtons
import app.settings.SettingsViewModel
import app.temperature.AdConfig
import app.temperature.AppUtils
import app.temperature.DebouncedClickListener
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.databinding.FragmentPremiumWeeklyAndYearlyBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tracking.AppLaunchTracker

/**
 * The weekly/yearly paywall: two plan cards with their prices and the weekly discount, a continue
 * button that starts the purchase of the selected plan, and close controls shown after a delay.
 */
class PremiumWeeklyAndYearlyFragment : Fragment() {
    /**
     * The view model is scoped to the activity, so the NavController that goHome uses is the one
     * the activity stores in it.
     */
    val viewModel: SettingsViewModel by activityViewModels()
    lateinit var binding: FragmentPremiumWeeklyAndYearlyBinding
    var themeStore: AppLaunchTracker? = null
    var selectedPlan = PlanType.YEARLY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPremiumWeeklyAndYearlyBinding.inflate(inflater, container, false)
        // Created anew for each view and set to null in onDestroyView; it stays null if the
        // fragment has no context here.
        themeStore = context?.let { AppLaunchTracker(it) }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        themeStore = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.weeklyPrice.text = "${BillingHelper.getGoldWeeklyPrice()} ${getString(R.string.per_week)}"
        binding.yearlyPrice.text = "${BillingHelper.getYearlyPrice()} ${getString(R.string.year)}"
        binding.closeButton.setOnClickListener(DebouncedClickListener(600L, PremiumClickAction(this, 0)))
        binding.tryLimitedVersion.setOnClickListener(DebouncedClickListener(600L, PremiumClickAction(this, 1)))
        binding.yearlyCard.setOnClickListener(DebouncedClickListener(600L, PremiumClickAction(this, 2)))
        binding.weeklyCard.setOnClickListener(DebouncedClickListener(600L, PremiumClickAction(this, 3)))
        // Continue uses a 1000 ms window instead of 600 ms, so a second tap within one second does
        // not run the purchase action again.
        binding.continueButton.setOnClickListener(DebouncedClickListener(1000L, PremiumClickAction(this, 4)))
        binding.privacyLink.setOnClickListener(DebouncedClickListener(600L, PremiumClickAction(this, 5)))
        // The privacy and terms links share action 5.
        binding.termsLink.setOnClickListener(DebouncedClickListener(600L, PremiumClickAction(this, 5)))
        // Sets the button text for the initial yearly plan before any card is tapped.
        refreshSelectedPlanUi()
        // Tied to the view lifecycle, so each premium-state change reaches DispatchLambda 8 only
        // while the view exists.
        BillingHelper.premiumState.observe(viewLifecycleOwner) { DispatchLambda(this, 8).invoke(it) }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressCallback(this, 0))
        // The close and limited-version controls start hidden; INVISIBLE keeps their space in the
        // layout.
        binding.closeButton.visibility = View.INVISIBLE
        binding.tryLimitedVersion.visibility = View.INVISIBLE
        // DelayLambda suspends before updateTrialButtons runs; if the view is destroyed first, the
        // coroutine is cancelled and the controls are never updated.
        viewLifecycleOwner.lifecycleScope.launch {
            DelayLambda().invoke(this)
            updateTrialButtons()
        }
        viewLifecycleOwner.lifecycleScope.launch { animateContentScroll() }
        // The discount is worked out on the IO dispatcher, off the main thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { calculateDiscountPercent() }
    }

    fun selectWeeklyPlan() {
        // The plan is set before the context check, so it changes even when the fragment is
        // detached, while the cards keep their old look.
        selectedPlan = PlanType.WEEKLY
        val context = context ?: return
        binding.weeklyCard.background = ContextCompat.getDrawable(context, R.drawable.premium_card_selected)
        binding.weeklyCheckImg.setImageResource(R.drawable.ic_plan_checked)
        binding.yearlyCard.background = ContextCompat.getDrawable(context, R.drawable.premium_card_unselected)
        binding.yearlyFrontImg.setImageResource(R.drawable.ic_plan_unchecked)
        refreshSelectedPlanUi()
    }

    // The continue button names the plan it buys: the trial when the weekly plan has one.
    fun refreshSelectedPlanUi() {
        // hasWeeklyTrial() may give null; the == true test counts null as no trial, so the
        // subscribe text is shown.
        binding.continueButton.text = getString(
            if (selectedPlan == PlanType.WEEKLY && BillingHelper.hasWeeklyTrial() == true) R.string.continue_with_free_trial
            else R.string.subscribe_and_continue
        )
    }

    // Leaves the paywall for home, through an interstitial when ads apply.
    fun checkAndShowAd() {
        val activity = activity ?: return
        // The interstitial is shown only to non-premium users who are online and have ads enabled;
        // if any of these fails, the app goes home at once.
        if (!BillingHelper.premiumUser && AppUtils.isNetworkConnected(activity) && AdConfig.adEnabled) {
            InterstitialAdManager.showInterstitialAd(activity) { goHome() }
        } else {
            goHome()
        }
    }

    private fun goHome() {
        // The ad callback can run after the fragment has been detached; isAdded then skips
        // navigation, which would fail without a host.
        if (isAdded) NavigationHelper.navigate(this, viewModel, R.id.dash_board_fragment)
    }
}
