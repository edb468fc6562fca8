/*
 * Shows a language picker used both during onboarding and from settings, and applies the chosen
 * language to the whole app. onViewCreated builds the screen: it reads launch state from
 * preferences, sizes and loads a native ad when a network is present and the user is not premium,
 * marks the current app or system language, lists the other languages and wires the done, back and
 * system-back actions. applyLanguageSelection sets the AppCompat application locales from
 * selectedLanguage, stores the code, then picks the next destination from isFromSettings,
 * isFirstLaunch and AdConfig values. onViewCreated seeds selectedLanguage, and
 * applyLanguageSelection does nothing while it is null.
 */
package com.obbetor.devicetemperaturemonitor.presentation.language

import com.obbetor.devicetemperaturemonitor.R
import ads.InterstitialAdManager
import ads.LoadingDialog
import ads.NativeAdManager
import app.settings.SettingsAlertHelper
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.LocaleManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.premium.BackPressCallback
import app.billing.BillingHelper
import app.listeners.NativeAdLambda
import app.settings.ui.ActionClickListener as ItemClickListener
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import app.state2.PreferenceStore
import app.state2.ViewBinder
import app.temperature.AdConfig
import app.temperature.DebouncedClickListener
import com.obbetor.devicetemperaturemonitor.databinding.FragmentLanguageBinding
import app.util.ViewExtensions as Logging
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.battery.config.CountryFlags
import app.battery.config.LanguageList
import app.onboarding.ActivityCleanupCoroutine
import app.onboarding.InitAnalyticsCoroutine
import app.onboarding.IoPreloadCoroutine
import app.onboarding.LanguageAdapter
import app.onboarding.LanguageBackAction
import app.onboarding.NativeAdVisibilityHandler
import app.onboarding.DelayedMainActivityCoroutine
import app.ui.listeners.ActionClickListener
import app.ui.listeners.LiveDataObserverAdapter
import app.language.Language
import app.navigation.NavigationHelper
import tracking.AppLaunchTracker
import analytics.AdRevenueTracker
import app.settings.SettingsViewModel

class LanguageFragment : Fragment() {

    /**
     * Coroutines launched with this handler log an uncaught exception under "tag" instead of
     * letting it reach the default handler.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, e -> Logging.logError("tag", e) }


    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentLanguageBinding
    /**
     * Created lazily in onViewCreated and set back to null in onDestroyView, so onResume and
     * applyLanguageSelection skip their preference writes when no view exists.
     */
    var preferences: PreferenceStore? = null
    /**
     * Height in dp passed to NativeAdManager.loadNativeAd; onViewCreated sets it to 285 or 125 to
     * match the layout heights it applies.
     */
    var containerHeightDp: Int = 125
    var bannerHeightDp: Int = 125
    /**
     * Filled in onViewCreated from the "firstLaunch" flag; applyLanguageSelection uses it to
     * choose between the first-launch and returning-user routes.
     */
    var isFirstLaunch = false
    /**
     * Language that applyLanguageSelection applies; onViewCreated seeds it with the current
     * language or an English fallback.
     */
    var selectedLanguage: Language? = null
    val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Guards the screen-view events so onResume logs them once per view; onDestroyView clears it
     * so a recreated view logs again.
     */
    var analyticsLogged = false

    var adsLoader: AppLaunchTracker? = null


    /**
     * True only when the fragment was given a "setting" argument set to true; with no arguments it
     * is false.
     */
    val isFromSettings: Boolean
        get() = arguments?.getBoolean("setting") ?: false

    /**
     * AdConfig.nativeBorderColor is parsed with Color.parseColor, for example "#FF0000"; a blank
     * value leaves the tint unchanged, and a value it cannot parse throws an exception that is
     * caught and logged.
     */
    fun applyNativeBorderTint() {
        try {
            val color = AdConfig.nativeBorderColor
            if (color.isNotBlank()) {
                binding.nativeBorder.backgroundTintList = ColorStateList.valueOf(Color.parseColor(color))
            }
        } catch (e: Throwable) { Logging.logError("tag", e) }
    }

    /**
     * The border shows only when showNativeBorder is exactly 1; any other value, including 0 or 2,
     * hides it.
     */
    fun updateNativeBorderVisibility() {
        binding.nativeBorder.visibility =
            if (AdConfig.showNativeBorder == 1) View.VISIBLE else View.GONE
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = FragmentLanguageBinding.inflate(inflater, container, false)

        return binding.root


    }

    /**
     * Drops per-view state so a later view starts fresh: analytics are logged again, selection and
     * preferences are rebuilt, and adsLoader is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        analyticsLogged = false
        selectedLanguage = null
        adsLoader = null
        preferences = null
    }

    /**
     * Closes the shared loading dialog when the screen pauses, but only while the activity is
     * still alive; dismissing can throw IllegalArgumentException, which is ignored, and the
     * finally block clears the static reference either way.
     */
    override fun onPause() {
        super.onPause()
        val context = activity ?: return
        try {
            if (!context.isFinishing && !context.isDestroyed) {
                LoadingDialog.dialog?.dismiss()
            }
        } catch (e: IllegalArgumentException) {
        } finally {
            LoadingDialog.dialog = null
        }
    }

    /**
     * On the first resume of each view, logs a Firebase screen_view for MainActivity hosts plus
     * the app events, and adds the onboarding event only when the screen was not opened from
     * settings.
     */
    override fun onResume() {
        super.onResume()
        if (!analyticsLogged) {
            analyticsLogged = true

            if (activity is MainActivity) {
                val ctx = context
                if (ctx != null && "language_fragment".isNotBlank()) {
                    try {
                        FirebaseAnalytics.getInstance(ctx)
                            .logEvent("screen_view", bundleOf("screen_name" to "language_fragment"))
                    } catch (e: Throwable) {
                        Logging.logError("tag", e)
                    }
                }
            }
            SettingsAlertHelper.logEvent("fragment_app_language")

            if (!isFromSettings) {
                SettingsAlertHelper.logEvent("onboarding_app_language")
            }
        }

        // Returns before view creation has built preferences. On Android 13 and later, when
        // notification permission is not granted, the stored settings for always-on display and
        // the floating widget are turned off and "heatingAlert" is set to -1.
        val pref = preferences ?: return
        val context = context ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                pref.put(false, "showAlwaysOn")
                Log.d("FloatingWidget", "Extension: false")
                pref.put(false, "floatingWidget")
                pref.put(-1, "heatingAlert")

            }
        }


    }

    /**
     * Work here runs in order: background coroutines start, launch state is read, the native ad
     * area is configured, titles are set for the entry mode, the current language item and list
     * are built, and finally the click and back handlers are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Runs on the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        val startOwner = if (this.view != null) viewLifecycleOwner else null
        startOwner?.lifecycleScope?.launch {
            DelayedMainActivityCoroutine(this@LanguageFragment).execute()

        }



        // Keeps an existing store and creates one only when none exists; the flag below is read
        // straight from the "app_data" shared preferences of that store's context.
        preferences = preferences ?: PreferenceStore(view.context)
        val prefs = preferences
        // The stored flag reads true while "firstLaunch" has never been written.
        isFirstLaunch = prefs != null &&
                prefs.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                    .getBoolean("firstLaunch", true)
        // Writes false under "once" each time the view is created.
        preferences?.put(false, "once")



        // Preloading needs both the AdConfig switch and a clickedId equal to the fixed value
        // checked here; it runs on the IO dispatcher in the fragment's lifecycle scope rather than
        // the view's.
        if (AdConfig.preloadOnLanguage && this.view != null) {
            val clickedId = viewModel.clickedId
            if (clickedId == 2131362891) {
                context?.let { ctx ->
                    lifecycleScope.launch(
                        Dispatchers.IO + exceptionHandler
                    ) {
                        IoPreloadCoroutine(ctx).execute()
                    }
                }
            }
        }

        // Starts InitAnalyticsCoroutine under the same clickedId condition, on the main
        // dispatcher, with failures passed to exceptionHandler.
        if (this.view != null) {
            val clickedId = viewModel.clickedId
            if (clickedId == 2131362891) {
                lifecycleScope.launch(
                    exceptionHandler
                ) {
                    InitAnalyticsCoroutine(this@LanguageFragment).execute()
                }
            }
        }

        // A network counts only when the active network reports a Wi-Fi, cellular or Ethernet
        // transport; a missing ConnectivityManager, no active network or null capabilities all
        // give false.
        context?.let { ctx ->
            val cm =
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val hasNetwork = cm?.let {
                val active = it.activeNetwork
                val caps = it.getNetworkCapabilities(active)
                caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                        caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                        caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
            } ?: false
            // The ad area is filled only when a network exists, AdConfig.languageNativeEnabled is
            // 1 and the user is not premium.
            if (hasNetwork && AdConfig.languageNativeEnabled == 1 && !BillingHelper.premiumUser) {
                // Size 0 selects the tall layout and any other value the compact one. The border
                // is always 3 dp taller than the containers; on a 2.0 density screen, 285 dp
                // becomes 570 px and 288 dp becomes 576 px after truncation by toInt.
                if (AdConfig.languageNativeSize == 0) {
                    binding.nativeContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            285f, resources.displayMetrics
                        ).toInt()
                    binding.admobContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            285f,
                            resources.displayMetrics
                        ).toInt()
                    binding.nativeBorder.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            288f,
                            resources.displayMetrics
                        ).toInt()

                    containerHeightDp = 285
                    bannerHeightDp = 285
                } else {
                    binding.nativeContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 125f,
                            resources.displayMetrics
                        ).toInt()
                    binding.admobContainer.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            125f,
                            resources.displayMetrics
                        ).toInt()
                    binding.nativeBorder.layoutParams.height =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            128f,
                            resources.displayMetrics
                        ).toInt()

                    containerHeightDp = 125
                    bannerHeightDp = 125
                }
                // Layout params were changed in place, so a new layout pass is requested for the
                // new heights to take effect.
                binding.root.requestLayout()

                binding.nativeContainer.visibility = View.VISIBLE
                applyNativeBorderTint()
                updateNativeBorderVisibility()
                // The load uses containerHeightDp, which was set above, so it must follow the
                // sizing branch.
                activity?.let { activity ->
                    NativeAdManager.loadNativeAd(
                        activity,
                        binding.nativeContainer,
                        binding.admobContainer,
                        containerHeightDp,
                        AdConfig.languageNativeAdId,
                        NativeAdVisibilityHandler(this@LanguageFragment, 0)
                    )
                }
            } else {
                // No network, native ads disabled or premium user: hide the ad views
                binding.nativeContainer.visibility = View.GONE
                binding.nativeBorder.visibility = View.GONE
            }

            // Registered with the view lifecycle owner, so the premium-state observer is removed
            // with the view; every change is passed as a Boolean to the visibility handler.
            val observerOwner = if (this.view != null) viewLifecycleOwner else null
            observerOwner?.let {
                BillingHelper.premiumState.observe(
                    it,
                    LiveDataObserverAdapter { NativeAdVisibilityHandler(this@LanguageFragment, 1)(it as Boolean) }
                )
            }

        }

        // From settings, the onboarding next button is hidden. The back icon shows only when
        // AdRevenueTracker is enabled, and its margins are raw pixels: 40 on the left for
        // right-to-left locales and 30 on the right otherwise.
        if (isFromSettings) {
            binding.nextLang.visibility = View.GONE
            binding.settingsTitle.text = getString(R.string.langauge)
            if (AdRevenueTracker.isEnabled) {
                binding.icBack.visibility = View.VISIBLE
                val params = binding.icBack.layoutParams as ViewGroup.MarginLayoutParams
                if (TextUtils.getLayoutDirectionFromLocale(AppCompatDelegate.getApplicationLocales().get(0)) == View.LAYOUT_DIRECTION_RTL) {
                    params.setMargins(40, 0, 0, 0)
                } else {
                    params.setMargins(0, 0, 30, 0)
                }
                binding.icBack.layoutParams = params
            } else {
                binding.icBack.visibility = View.GONE
            }
        } else if (!AdRevenueTracker.isEnabled) {
            binding.onboardingTitle.text = getString(R.string.choose_language)
            binding.icBack.visibility = View.GONE
        }

        // Logged on every view creation, whichever language is then shown.
        SettingsAlertHelper.logEvent("language_selected_default")

        // With no app locale set, the system language's two-letter code is matched; otherwise the
        // full tag list must equal a language code exactly, so "en" matches but "en-US" or "en,fr"
        // do not, and the item falls back to English.
        val currentLanguage = if (AppCompatDelegate.getApplicationLocales().isEmpty) {
            val deviceLanguageCode = computeCurrentCountryCode()
            LanguageList.getLanguages().find { it.code == deviceLanguageCode }
        } else {
            LanguageList.getLanguages().find { it.code == AppCompatDelegate.getApplicationLocales().toLanguageTags() }
        }

        val currentItem = binding.currentLanguageItem
        val languageName = currentItem.name
        val langImg = currentItem.flag

        currentLanguage?.let {
            languageName.text = it.name
            langImg.text = it.flag
        } ?: run {
            languageName.text = "English"
            langImg.text = CountryFlags.toFlagEmoji("gb")
        }
        // The top item is always the checked one, so its colors are applied right after checking
        // it.
        currentItem.radio.isChecked = true
        updateRadioItemColors(currentItem)
        // The listener needs an entry named "English" in LanguageList when no current language was
        // found; first throws NoSuchElementException otherwise.
        currentItem.root.setOnClickListener(
            ItemClickListener(
                this,
                currentLanguage ?: LanguageList.getLanguages().first { it.name == "English" },
                currentItem,
                2
            )
        )
        // The fallback English entry has code "en", so applying it without a change sets the
        // locale tag "en".
        selectedLanguage = currentLanguage ?: Language(
            countryCode = "gb",
            name = "English",
            code = "en",
            flag = CountryFlags.toFlagEmoji("gb")
        )
        try {
            if (activity != null) {
                // Entries equal to selectedLanguage are left out so the top item is not repeated
                // in the list.
                val displayedLanguages = LanguageList.getLanguages().filter { it != selectedLanguage }

                // Set up the RecyclerView
                binding.languageRecycler.apply {
                    adapter = LanguageAdapter(
                        ArrayList(displayedLanguages),
                        binding.currentLanguageItem.radio.isChecked,
                        NativeAdLambda(
                            8,
                            this@LanguageFragment,
                            binding,
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            Logging.logError("tag", e)
        }

        // One button acts as done in each mode, settingsDone from settings and nextLang in
        // onboarding, and both use the same LanguageBackAction with a 1000 ms
        // DebouncedClickListener.
        val doneButton = if (isFromSettings) binding.settingsDone else binding.nextLang

        // Then set the OnClickListener using DebouncedClickListener
        doneButton.setOnClickListener(
            DebouncedClickListener(
                1000L,
                LanguageBackAction(
                    this,
                    1
                )
            )
        )

        binding.icBack.setOnClickListener(ActionClickListener(this, 4))

        // Tied to the view lifecycle owner below, so the system-back callback is removed when the
        // view is destroyed.
        val onBackPressedCallback = BackPressCallback(
            LanguageBackAction(
                this, 0
            ), 1
        )

        val lifecycleOwner = if (this.view != null) viewLifecycleOwner else null
        lifecycleOwner?.let {
            requireActivity().onBackPressedDispatcher.addCallback(it, onBackPressedCallback)
        }

    }

    /**
     * Applies the locale first, then logs and stores the code, then navigates. Every branch passes
     * 26 to NavigationHelper, and any exception is caught and logged. With AdRevenueTracker
     * enabled it always goes to the settings screen, whatever the entry mode.
     */
    fun applyLanguageSelection() {
        try {
            val safeSelectedLanguage = selectedLanguage ?: return
            if (AdRevenueTracker.isEnabled) {
                val locales = LocaleListCompat.forLanguageTags(safeSelectedLanguage.code)
                AppCompatDelegate.setApplicationLocales(locales)
                logLanguageSelected(safeSelectedLanguage)
                preferences?.put(safeSelectedLanguage.code, "selected_language_code")
                NavigationHelper.navigate(this, viewModel, R.id.settingFragment, null, 26)
                return
            }

            val locales = LocaleListCompat.forLanguageTags(safeSelectedLanguage.code)
            AppCompatDelegate.setApplicationLocales(locales)
            logLanguageSelected(safeSelectedLanguage)
            preferences?.put(safeSelectedLanguage.code, "selected_language_code")

            // Onboarding routing. For returning launches, flow type 2 goes to ob3. Otherwise,
            // non-premium users with premium type 1 or 2 see a premium screen, for example type 2
            // with screen type 0 gives premiumFragmentNew, and every other case goes home.
            if (!isFromSettings) {
                SettingsAlertHelper.logEvent("language_done_on_app_start")

                if (!isFirstLaunch) {
                    when (AdConfig.languageFlowType) {
                        2 -> {

                            NavigationHelper.navigate(this, viewModel, R.id.ob3, null, 26)


                        }

                        else -> {
                            if (AdConfig.onboardingPremiumType >= 1) {
                                if (BillingHelper.premiumUser) {
                                    NavigationHelper.navigate(this, viewModel, R.id.action_languageStartFragment_to_homeFragment, null, 26)
                                } else {
                                    SettingsAlertHelper.logEvent("fragment_premium_created_onboarding")

                                    if (AdConfig.onboardingPremiumType == 1) {
                                        if (AdConfig.premiumScreenType == 1) {
                                            NavigationHelper.navigate(this, viewModel, R.id.premiumFragment, null, 26)

                                        } else {
                                            NavigationHelper.navigate(this, viewModel, R.id.premiumFragmentNew, null, 26)
                                        }
                                    } else if (AdConfig.onboardingPremiumType == 2) {
                                        if (AdConfig.premiumScreenType == 1) {
                                            NavigationHelper.navigate(this, viewModel, R.id.premiumFragment, null, 26)
                                        } else {
                                            NavigationHelper.navigate(this, viewModel, R.id.premiumFragmentNew, null, 26)
                                        }
                                    } else {
                                        NavigationHelper.navigate(this, viewModel, R.id.action_languageStartFragment_to_homeFragment, null, 26)
                                    }
                                }
                            } else {
                                NavigationHelper.navigate(this, viewModel, R.id.action_languageStartFragment_to_homeFragment, null, 26)
                            }
                        }
                    }
                } else {
                    // First launch with flow 1 or 2 goes to ob3 only from languageStartFragment.
                    // Otherwise a non-premium user with a network and premiumOnLanguageDone of 1
                    // or 3 sees a premium screen, and everyone else goes home only when the
                    // current destination is languageStartFragment.
                    context?.let {
                        if (AdConfig.firstLaunchFlow == 1 || AdConfig.firstLaunchFlow == 2) {
                            when (viewModel.currentDestinationId) {
                                R.id.languageStartFragment -> {
                                    NavigationHelper.navigate(this, viewModel, R.id.ob3, null, 26)

                                }
                            }



                        } else if (!BillingHelper.premiumUser) {
                            val cm =
                                it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                            val networkAvailable = cm?.let { manager ->
                                val network = manager.activeNetwork
                                val caps = manager.getNetworkCapabilities(network)
                                caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                                        caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                                        caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                            } ?: false
                            if (networkAvailable && (AdConfig.premiumOnLanguageDone == 1 || AdConfig.premiumOnLanguageDone == 3)) {
                                if (AdConfig.premiumScreenType == 1) {
                                    NavigationHelper.navigate(this, viewModel, R.id.premiumFragment, null, 26)

                                } else {

                                    NavigationHelper.navigate(this, viewModel, R.id.premiumFragmentNew, null, 26)

                                }
                            } else if (viewModel.currentDestinationId == R.id.languageStartFragment)
                                NavigationHelper.navigate(this, viewModel, R.id.homeFragment, null, 26)
                        } else if (viewModel.currentDestinationId == R.id.languageStartFragment)
                            NavigationHelper.navigate(this, viewModel, R.id.homeFragment, null, 26)
                    }

                }

            } else {
                // From settings, pending interstitial callbacks on both handlers are dropped and
                // the view model is reset. Cleanup then runs in a new main-dispatcher scope that
                // is not tied to this fragment, so it keeps running after the fragment goes away.
                activity?.let { activity ->

                    InterstitialAdManager.mainHandler?.removeCallbacksAndMessages(null)

                    InterstitialAdManager.secondaryHandler?.removeCallbacksAndMessages(null)

                    viewModel.reset()
                    CoroutineScope(Dispatchers.Main).launch {
                        ActivityCleanupCoroutine(activity).execute()
                    }
                }
            }
        } catch (e: Throwable) {
            Logging.logError("tag", e)
        }

    }


    // Two-letter code of the system language if the app supports it, else English's; null without a context
    private fun computeCurrentCountryCode(): String? {
        // Only the first system locale is used, cut to two characters, so "pt-BR,en-US" gives
        // "pt". An unlisted code, or an empty list giving "", falls back to English's code.
        val ctx = context ?: return null
        val current = LocaleManagerCompat.getSystemLocales(ctx)
        return current.toLanguageTags().split(",").first().take(2).let { code ->
            (LanguageList.getLanguages().firstOrNull { it.code == code }
                ?: LanguageList.getLanguages().first { it.name == "English" }).code.take(2)
        }
    }

    companion object {

        /**
         * Static so list rows and the top item can share it. A checked radio gets
         * main_color_active, an accent background and white text; an unchecked one gets gray, a
         * transparent background and ringtone_text color; failures are logged.
         */
        fun updateRadioItemColors(itemBinding: ViewBinder) {
            try {

                val isChecked = itemBinding.radio.isChecked
                val rootView = itemBinding.root

                itemBinding.radio.buttonTintList = if (isChecked) {
                    ColorStateList.valueOf(ContextCompat.getColor(rootView.context, R.color.main_color_active))
                } else {
                    ColorStateList.valueOf(ContextCompat.getColor(rootView.context, R.color.color_9a9a9a_static))
                }

                rootView.backgroundTintList = if (itemBinding.radio.isChecked) {
                    itemBinding.name.setTextColor(Color.WHITE)
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            rootView.context,
                            R.color.accent
                        )
                    )
                } else {
                    itemBinding.name.setTextColor(ContextCompat.getColor(rootView.context, R.color.ringtone_text))
                    ColorStateList.valueOf(Color.TRANSPARENT)
                }
            } catch (t: Throwable) {
                Logging.logError("tag", t)
            }
        }

        /**
         * Maps a language code to its analytics event; a code not listed here logs nothing.
         */
        fun logLanguageSelected(language: Language) {
            when (language.code) {
                "en" -> SettingsAlertHelper.logEvent("language_selected_english")
                "es" -> SettingsAlertHelper.logEvent("language_selected_spanish")
                "hi" -> SettingsAlertHelper.logEvent("language_selected_hindi")
                "ar" -> SettingsAlertHelper.logEvent("language_selected_arabic")
                "bn" -> SettingsAlertHelper.logEvent("language_selected_bengali")
                "pt" -> SettingsAlertHelper.logEvent("language_selected_portuguese")
                "ru" -> SettingsAlertHelper.logEvent("language_selected_russian")
                "ja" -> SettingsAlertHelper.logEvent("language_selected_japanese")
                "de" -> SettingsAlertHelper.logEvent("language_selected_german")
                "fa" -> SettingsAlertHelper.logEvent("language_selected_persian")
                "pl" -> SettingsAlertHelper.logEvent("language_selected_polish")
                "vi" -> SettingsAlertHelper.logEvent("language_selected_veritnamesr")
                "sv" -> SettingsAlertHelper.logEvent("language_selected_swedish")
                "tr" -> SettingsAlertHelper.logEvent("language_selected_turkish")
                "zh" -> SettingsAlertHelper.logEvent("language_selected_chinese")
                "fr" -> SettingsAlertHelper.logEvent("language_selected_french")
                "ta" -> SettingsAlertHelper.logEvent("language_selected_tamil")
                "th" -> SettingsAlertHelper.logEvent("language_selected_thai")
                "ur" -> SettingsAlertHelper.logEvent("language_selected_urdu")
                "ko" -> SettingsAlertHelper.logEvent("language_selected_korean")
                "uk" -> SettingsAlertHelper.logEvent("language_selected_ukranian")
                "in" -> SettingsAlertHelper.logEvent("language_selected_indonesian")
                "it" -> SettingsAlertHelper.logEvent("language_selected_italian")
                "nl" -> SettingsAlertHelper.logEvent("language_selected_Netherland_dutch")
                else -> {}
            }
        }
    }

}
