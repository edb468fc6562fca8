/*
 * Runs a premium free-trial paywall screen that picks one of two price layouts from
 * BillingHelper's weekly-trial flag, loads a theme-dependent header image, and wires the buttons
 * and switch to listener objects keyed by an action index. While the view exists it watches
 * BillingHelper.premiumState and moves to the dashboard once it turns true. Back presses first
 * drop that observer, then either return to the dashboard or finish the activity.
 * MainActivity.firstLaunch is cleared in onCreateView and set back to true in onDestroyView, so it
 * is false only while this view exists.
 */
package com.obbetor.devicetemperaturemonitor.presentation.premium

import app.settings.SettingsAlertHelper
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.billing.BillingHelper
import com.bumptech.glide.Glide
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import app.temperature.AdConfig
import app.temperature.AppUtils
import com.obbetor.devicetemperaturemonitor.databinding.PremiumFreeTrialBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.navigation.NavigationHelper
import app.state2.PreferenceStore
import app.premium.observeNetworkState
import app.premium.FreeTrialUiLambda
import app.premium.PremiumTrialClickListener
import app.premium.scrollAnimation
import app.premium.typewriterAnimation
import tracking.AppLaunchTracker
import app.listeners.ToggleListener
import app.settings.SettingsViewModel

class PremiumFreeTrialFragment : Fragment() {
    /**
     * Scoped to the host activity, so destinationId is shared with other screens and decides where
     * back and startup navigation go.
     */
    val viewModel: SettingsViewModel by activityViewModels()
    lateinit var binding: PremiumFreeTrialBinding
    var retryCount = 0
    var layoutVariant = 0 // 1 after setupVariantOne, 2 after setupVariantTwo
    /**
     * Created in onViewCreated and nulled in onDestroyView; here it only supplies the context used
     * to read the saved theme.
     */
    var themePrefs: PreferenceStore? = null
    /**
     * Created in onCreateView and never cleared; getVariant() from it drives event logging, and it
     * stays null if there was no context then.
     */
    var appPrefs: AppLaunchTracker? = null

    var title = ""


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        MainActivity.firstLaunch = false
        context?.let { appPrefs = AppLaunchTracker(it) }

        // The view is not attached to the container here because the fragment manager adds it.
        binding = PremiumFreeTrialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MainActivity.firstLaunch = true
        themePrefs = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { themePrefs = PreferenceStore(it) }
        (if (getView() != null) viewLifecycleOwner else null)?.lifecycleScope?.launch(Dispatchers.Main) {
            scrollAnimation(this@PremiumFreeTrialFragment)
        }

        // Initialize layout variant
        if (context != null && BillingHelper.hasWeeklyTrial() == false) {
            setupVariantOne()
            layoutVariant = 1
        } else {
            setupVariantTwo()
            layoutVariant = 2
        }

        // Set Glide image
        try {
            // The theme comes from the "app_data" preferences, key "theme", default -1; if
            // themePrefs is null savedTheme is null and falls to the else branch.
            val savedTheme = themePrefs?.let {
                (it.context as Context).getSharedPreferences("app_data", 0).getInt("theme", -1)
            }
            // Theme 2 gives image_track1 and 1 gives image_track; any other value follows system
            // night mode, e.g. -1 with night mode on gives image_track1.
            val imgResId = when (savedTheme) {
                2 -> R.drawable.image_track1
                1 -> R.drawable.image_track
                else -> {
                    context?.let {
                        val isDark = (it.resources.configuration.uiMode and
                                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                                android.content.res.Configuration.UI_MODE_NIGHT_YES
                        if (isDark) R.drawable.image_track1 else R.drawable.image_track
                    }
                }
            }
            // Null only when the else branch had no context, and then no image is loaded.
            if (imgResId != null) {
                context?.let { Glide.with(it).load(imgResId).into(binding.headerImage) }
            }
        } catch (_: Exception) {
        }

        // These listener objects differ only by the index 0 to 3 passed with this fragment.
        binding.continueButton.setOnClickListener(PremiumTrialClickListener(this, 0))
        binding.closeBtn1.setOnClickListener(PremiumTrialClickListener(this, 1))
        binding.lastText.setOnClickListener(PremiumTrialClickListener(this, 2))
        binding.trialSwitch.setOnCheckedChangeListener(ToggleListener(this, 3))
        binding.privacyLink.setOnClickListener {
            NavigationHelper.navigate(
                this,
                viewModel,
                R.id.privacy_policy_fragment
            )
        }
        binding.termsLink.setOnClickListener {
            NavigationHelper.navigate(
                this,
                viewModel,
                R.id.terms_condition_fragment
            )
        }

        // With no context the safe call yields null, and toString() turns it into the text "null".
        title = context?.getString(R.string.continue_with_free_trial).toString()

        // Uses the fragment's scope, not the view's, so this coroutine follows the fragment
        // lifecycle.
        lifecycleScope.launch {
            typewriterAnimation(this@PremiumFreeTrialFragment)
        }

        (if (getView() != null) viewLifecycleOwner else null)?.let { owner ->
            BillingHelper.premiumState.observe(owner) { isPremium ->
                if (isPremium) NavigationHelper.navigate(this, viewModel, R.id.dash_board_fragment)
            }
        }

        // Registered below with the view lifecycle owner, so it is dropped when the view is
        // destroyed.
        val backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Removes every observer this owner holds on premiumState, including the dashboard
                // one above, before navigating.
                viewLifecycleOwnerLiveData.value?.let { owner ->
                    BillingHelper.premiumState.removeObservers(owner)
                }
                // Only device_temp_fragment as the recorded destination leads back to the
                // dashboard; anything else disables this callback and closes the activity.
                if (viewModel.destinationId == R.id.device_temp_fragment) {
                    NavigationHelper.navigateBack(this@PremiumFreeTrialFragment, viewModel, R.id.dash_board_fragment)
                } else {
                    isEnabled = false
                    requireActivity().finish()
                }
            }
        }
        (if (getView() != null) viewLifecycleOwner else null)?.let { owner ->
            requireActivity().onBackPressedDispatcher.addCallback(owner, backPressCallback)
        }

        (if (getView() != null) viewLifecycleOwner else null)?.lifecycleScope?.launch {
            // The launched coroutine scope is handed to the lambda object.
            FreeTrialUiLambda(this@PremiumFreeTrialFragment).invoke(this)
        }
        // Null when appPrefs was never created, which skips both logging blocks.
        val integerOb = appPrefs?.getVariant()
        // Only variants 0 and 1 log a display style; a style outside 1 to 4 logs nothing.
        if (integerOb == 0 || integerOb == 1) {
            when (AdConfig.fobDisplayStyle) {
                1 -> SettingsAlertHelper.logEvent("fob_premium_old_displayed_text")
                2 -> SettingsAlertHelper.logEvent("fob_premium_old_displayed_both")
                3 -> SettingsAlertHelper.logEvent("fob_premium_old_displayed_cross")
                4 -> SettingsAlertHelper.logEvent("fob_premium_old_displayed_hard")
            }
        }
        // With sessionStarted false any variant logs old_premium_displayed; with it true, variant
        // 3 logs ob_old_premium_displayed and variant 0 logs nothing.
        integerOb?.let { variant ->
            if (!StartFragment.sessionStarted) {
                SettingsAlertHelper.logEvent("old_premium_displayed")
            } else if (variant > 1) {
                SettingsAlertHelper.logEvent("ob_old_premium_displayed")
            }
        }

        // Captured once so the coroutine keeps using this context instance.
        val fetchContext = context
        if (fetchContext != null) {
            lifecycleScope.launch {
                fetchContext.observeNetworkState()
            }
        }

    }
    /**
     * Acts only when destinationId is start_fragment, and every variant branch leads to
     * dash_board_fragment; exceptions are ignored.
     */
    fun navigateToPremium() {
        try {
            val integerOb = appPrefs?.getVariant()
            if (viewModel.destinationId == R.id.start_fragment) {
                if (integerOb != null) {
                    if (integerOb == 0 || integerOb == 1) {
                        NavigationHelper.navigate(this, viewModel, R.id.dash_board_fragment)
                    } else {
                        NavigationHelper.navigate(this, viewModel, R.id.dash_board_fragment)
                    }
                } else {
                    NavigationHelper.navigate(this, viewModel, R.id.dash_board_fragment)
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Without a pending reset this delegates at once and returns with the flag untouched. With
     * one, premium or offline users go straight on. Online non-premium users go on only if ads are
     * off, or if ads are on and the fragment is visible at start_fragment.
     */
    fun handleStartupNavigation() {
        try {
            if (!StartFragment.sessionReset) {
                navigateToPremium()
                return
            }
            if (activity != null) {
                val currentContext = context
                if (currentContext != null) {
                    if (!BillingHelper.premiumUser && AppUtils.isNetworkConnected(currentContext)) {
                        // Context and premium state are read a second time, with the ad flag
                        // added, before deciding.
                        val recheckContext = context
                        if (recheckContext != null) {
                            if (!BillingHelper.premiumUser && AppUtils.isNetworkConnected(recheckContext) && AdConfig.adEnabled) {
                                if (activity != null && isVisible) {
                                    if (viewModel.destinationId == R.id.start_fragment) {
                                        navigateToPremium()
                                    }
                                }
                            } else {
                                navigateToPremium()
                            }
                        }
                    } else {
                        navigateToPremium()
                    }
                }
            }
            // Cleared whichever branch ran, even with no activity or context, unless an exception
            // skipped it.
            StartFragment.sessionReset = false
        } catch (_: Exception) {
        }
    }

    /**
     * Hides subsection1 and text1Price and shows innerConstraint4, so the price appears only in
     * priceText and priceDescription.
     */
    fun setupVariantOne() {

        binding.subsection2.visibility = View.VISIBLE
        binding.subsection3.visibility = View.INVISIBLE
        binding.subsection1.visibility = View.GONE
        binding.text1Price.visibility = View.GONE
        binding.innerConstraint3.visibility = View.INVISIBLE
        binding.innerConstraint4.visibility = View.VISIBLE
        binding.continueButton.text = context?.getString(R.string.subscribe_and_continue)
        Log.d("MyPreTag", "initialize 111: "+BillingHelper.getGoldWeeklyPrice())

        // The price is fetched at call time and joined with spaces, e.g. weekly price, space, then
        // the now string.
        binding.priceText.text =  BillingHelper.getGoldWeeklyPrice()+ " " + context?.getString(R.string.now)
        binding.priceDescription.text = getString(R.string.paid_weekly) +" "+ BillingHelper.getGoldWeeklyPrice()+ " " + context?.getString(R.string.per_week)
        binding.renewInfo.text = getString(R.string.automatically_renews_at_the_end_of_the_subscription_period)

    }

    /**
     * Shows subsection1 and innerConstraint3 and sets the button to the loading text rather than a
     * subscribe label.
     */
    fun setupVariantTwo() {
        binding.subsection2.visibility = View.VISIBLE
        binding.subsection3.visibility = View.INVISIBLE
        binding.subsection1.visibility = View.VISIBLE
        binding.innerConstraint3.visibility = View.VISIBLE
        binding.innerConstraint4.visibility = View.INVISIBLE
        binding.continueButton.text = context?.getString(R.string.loading)
        binding.text1Price.isSelected = true

        Log.d("MyPreTag", "initialize 222: "+BillingHelper.getGoldWeeklyPrice())
        binding.text1Price.text = "${BillingHelper.getGoldWeeklyPrice()} ${context?.getString(R.string.now)}"

        // Reads then, price and per-week strings, using the price current when this runs.
        binding.priceDescription.text = "${getString(R.string.then)} ${BillingHelper.getGoldWeeklyPrice()} ${context?.getString(R.string.per_week)}"
        binding.renewInfo.text = getString(R.string.automatically_renews_at_the_end_of_the_subscription_period)
    }
}
