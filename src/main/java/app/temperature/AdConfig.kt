package app.temperature

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Ad and flow settings. The initial values are the app's defaults (also handed to Remote Config as
 * its defaults); AppCallbacks overwrites them from Firebase Remote Config after a fetch. The remote
 * key of each setting is noted beside it. Show strategies are 1 (show) / 0 (off); the
 * "without media" layouts are 0 (large, with media) / 1 (small).
 */
object AdConfig {

    /** Scope for app-wide work that outlives a screen. */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Ad unit ids (Google's sample ids until remote config answers).
    var bannerAdUnitId = "ca-app-pub-3940256099942544/9214589741" // adaptive_banner_ad_id
    var interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712" // inter_ad_id_splash
    var interstitialInnerAdUnitId = "ca-app-pub-3940256099942544/1033173712" // inter_inner_id
    var appOpenAdUnitId = "ca-app-pub-3940256099942544/9257395921" // app_open_id
    var nativeAdId = "ca-app-pub-3940256099942544/2247696110" // home_native_id, every screen's native
    @JvmField var firstNativeAdId = "ca-app-pub-3940256099942544/2247696110" // native_onboarding_ad_id
    @JvmField var secondNativeAdId = "ca-app-pub-3940256099942544/1044960115" // native_onboarding_full_ad_id
    @JvmField var thirdNativeAdId = "ca-app-pub-3940256099942544/2247696110" // native_onboarding_two_ad_id
    @JvmField var fourthNativeAdId = "ca-app-pub-3940256099942544/2247696110" // native_onboarding_three_ad_id
    var languageNativeAdId = "ca-app-pub-3940256099942544/2247696110" // native_app_language_ad_id
    var nativeExitAdId = "ca-app-pub-3940256099942544/2247696110" // native_home_exit_dialog_ad_id
    var homeNativeAdId by this::nativeAdId
    var nativeAdUnitId by this::nativeAdId
    var junkNativeAdId by this::nativeAdId
    var nativeBackKeys by this::nativeAdId
    var batteryNativeImpressions by this::nativeAdId
    var adStyle by this::nativeAdId
    var firstNativeConfig by this::firstNativeAdId
    var nativeAdUnit by this::secondNativeAdId
    var adUnitIdOb2 by this::thirdNativeAdId
    var adUnitIdOb3 by this::fourthNativeAdId
    // Placement names reported with the revenue of the preloaded onboarding ads.
    var ob1Placement by this::firstNativeAdId
    var ob2Placement by this::thirdNativeAdId
    var ob3Placement by this::fourthNativeAdId

    // Interstitials and the app-open ad.
    var interstitialDelaySeconds = 10 // inter_capping_delay_value (at least 10)
    var appOpenIntervalSeconds = 10 // app_open_capping_delay_value
    var appOpenMode = 1 // app_open_show_strategy
    var appOpenTimeoutMillis = 8000 // app_open_ad_load_duration
    var splashAdEnabled = 1 // splash_inter_show_strategy
    var secondOnwardSplashInterstitial = true // second_onward_splash_interstitial
    var homeInterstitialEnabled = 1 // home_inter_show_strategy
    var settingInterstitial = 1 // settings_inter_show_strategy
    var tempInterstitial = 1 // temperature_inter_show_strategy
    var batteryInterstitial = 1 // battery_inter_show_strategy
    var isOpenActivityShowAd = 1 // more_inter_show_strategy
    var interstitialFlag = 1 // charging_inter_show_strategy
    var interstitialMode = 1 // junk_inter_show_strategy
    var interstitialControl = 1 // junk_cleaned_inter_show_strategy
    var chargingAnimationInter = 1 // charging_animation_inter
    var interstitialAdFlag = 1 // charging_animation_selection_inter
    var interstitialAdMode = 1 // charging_animation_done_btn_inter

    // Banner.
    var adMode = 1 // show_adaptive_banner
    var collapsibleEnabled = false // isCollapsableBanner

    // Native ads: show strategy and layout per screen.
    var nativeVisibilityMode = 1 // home_native_show_strategy
    var homeNativeEnabled by this::nativeVisibilityMode
    var homeNativeLayoutType = 0 // home_without_media
    var nativeExitEnabled = 1 // home_exit_dialog_show_strategy
    var nativeHeightMode by this::nativeExitEnabled
    var nativeAdMode = 1 // more_native_show_strategy
    var query_info by this::nativeAdMode
    var shouldShowQueryInfo = 0 // more_without_media
    var nativeAdEnabled = 1 // temperature_native_show_strategy
    var nativeAdPlacement by this::nativeAdEnabled
    var nativeLayoutMode = 0 // temperature_without_media
    var batteryNative = 1 // battery_native_show_strategy
    var batteryNativeEnabled by this::batteryNative
    var batteryNativeLayout = 0 // battery_without_media
    var nativeAdFlag = 1 // charging_native_show_strategy
    var nativeAdSize = 0 // charging_without_media
    var junkNativeEnabled = 1 // junk_native_show_strategy
    var junkNativeAdSwitch by this::junkNativeEnabled
    var junkNativeType = 0 // junk_without_media
    var junkAdType by this::junkNativeType
    var cleaningNativeAd = 1 // junk_cleaned_native_show_strategy
    var nativeControl by this::cleaningNativeAd
    var nativeLayoutType = 0 // junk_cleaned_without_media
    var feedbackNativeLayout = 0 // feedback_without_media
    var feedbackNativeMode = 1 // feedback_native_show_strategy
    var languageNativeEnabled = 1 // language_native_show_strategy
    var languageNativeSize = 0 // language_without_media
    var layoutMode = 0 // onboarding_without_media
    var enableNativeAds = true // show_charging_animation_native_ad
    var layoutType = 0 // charging animation native layout
    var isEnabled = true // usage native
    var adsEnabled = true
    var adEnabled by this::adsEnabled
    @JvmField var enabled = true // junk scan native

    // Native border and colours.
    var nativeBorderColor = "" // native_border_color
    var borderColor by this::nativeBorderColor
    var tintColor by this::nativeBorderColor
    var tintColorHex by this::nativeBorderColor
    var mediaBackgroundColor by this::nativeBorderColor
    var showNativeBorder = 1 // native_show_border
    var borderStyle by this::showNativeBorder
    var nativeBorderMode by this::showNativeBorder
    var nativeBorderSettings by this::showNativeBorder
    var nativeBorderVisibility by this::showNativeBorder
    var nativeBorderEnabled by this::showNativeBorder
    var nativeBorderControl by this::showNativeBorder
    var ctaColor = "" // cta_color_code
    var onboardingCtaColor = "" // onboarding_cta_color_code

    // Onboarding.
    var adPlacement = 1 // feature_onboarding_screens_new: onboarding natives on launch 1 (1) or every launch (2)
    var adDisabled = false
    @JvmField var firstNativeEnabled = true // feature_ob1_native
    @JvmField var secondNativeEnabled = true // feature_ob2_native
    @JvmField var thirdNativeEnabled = true // feature_ob3_native
    @JvmField var fourthNativeEnabled = true
    var topNativeEnabled by this::thirdNativeEnabled
    var fullNativeEnabled = true // feature_full_native
    var fullScreenEnabled by this::fullNativeEnabled
    var nativeEnabled by this::fullNativeEnabled
    var onbaordingWelcomeScrieen = false
    var preloadOnLanguage = true // language_onboarding
    var firstLaunchFlow = 1 // show_onboarding
    var languageFlowType = 1

    // Premium screens.
    var adFormat = 1 // show_premium: 1 first launch, 2 launches 2-3, 3 always, 4 from launch 2
    var onboardingMode by this::adFormat
    var premiumOnLanguageDone by this::adFormat
    var premiumScreenVariant = 1 // premium_screen_layout
    var premiumScreenType by this::premiumScreenVariant
    var premiumMode by this::premiumScreenVariant
    var premiumVariant by this::premiumScreenVariant
    var variant by this::premiumScreenVariant
    var onboardingPremiumType = 1 // ob_premium_screens
    var premiumCloseStyle = 1 // premium_close_setup
    var premiumCloseVariant by this::premiumCloseStyle
    var fobDisplayStyle by this::premiumCloseStyle
    var featuresPremiumPopup = 1 // show_features_premium_popup
    var showAppFlyer = true // show_app_flyer

    // Run-time state.
    var appOpenEnabled = false
    var homeReached = false
    var homeLandedLogged = false
    var leftHome = false
    var lastScreen = ""
    var isFragmentOpen = false
    var isBackPressedPopAdCall = false
    var isInterstitialPending = false
    var isFlowActive = false
    var currentScreen = ""
    var currentJourney = ""
    var chargingAdTarget = 0
    var navigationSource = 0
    var batteryStatus = 0
    var startSequence = 1
    var showOpenDelay3 = 1

    fun getExitDialogLazy(): Int = premiumCloseStyle
}
