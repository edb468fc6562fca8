/*
 * Hosts the app's navigation screen: it applies the saved language and night mode, binds the
 * bottom navigation to a NavHostFragment, and runs a banner ad area whose visibility depends on
 * network, premium status and the selected tab. onCreate has to run before the other methods,
 * because the binding and navController they use are lateinit and set there. Banner state lives in
 * adView and adLoading, which LoadBannerListener updates, while showAdIfConnected, hideAdBuffers
 * and adjustAdContainerHeight change the same ad views. onDestroy and onResume keep the alarm and
 * monitoring options in step with the running services and the granted notification permission.
 */
package com.obbetor.devicetemperaturemonitor.presentation.activity

import app.billing.BillingHelper
import app.billing.TemperatureNotifier
import app.db.shared.ThunkInvoker
import app.settings.SettingsViewModel
import app.alarm.support.CallbackDispatcher
import app.alarm.support.DestinationChangedListener
import app.alarm.support.DialogClickListener
import app.alarm.support.InsetsListener
import app.alarm.support.MenuAndAdListener
import com.obbetor.devicetemperaturemonitor.databinding.ActivityMainBinding
import app.alarm.AlarmHelper
import app.settings.SettingsAlertHelper as AlertHelper
import android.Manifest
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Display
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.appsflyer.AppsFlyerLib
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import java.util.Locale
import app.temperature.AppUtils
import app.temperature.DebouncedClickListener
import app.temperature.LocaleContextWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.state2.PreferenceStore
import ads.InterstitialAdManager

class MainActivity : AppCompatActivity()
{

    /**
     * Held as the Lazy from the viewModels delegate, so callers read .value to get the model.
     */
    val viewModel: Lazy<SettingsViewModel> = viewModels()
    /**
     * Set in onCreate and cleared in onDestroy; onResume checks it for null before writing any
     * preference.
     */
    var preferenceManager: PreferenceStore? = null

    var isFirstRun = true
    /**
     * Read by LoadBannerListener to decide whether a freshly loaded banner stays visible; starts
     * on home.
     */
    var selectedTabId = R.id.home
    /**
     * Cleared by LoadBannerListener on both load success and load failure.
     */
    var adLoading = false
    var isLoadingAd = false
    var adRequest: AdRequest? = null
    var adView: AdView? = null
    var firebaseAnalytics: FirebaseAnalytics? = null
    lateinit var navController: NavController
    lateinit var binding: ActivityMainBinding

    /**
     * Runs before onCreate, so the language is read straight from newBase's app_data preferences,
     * falling back to the system default language when none is stored.
     */
    override fun attachBaseContext(newBase: Context)
    {

        // retrieving the last selected language
        val languageName: String = newBase.getSharedPreferences("app_data", MODE_PRIVATE).getString(
            "selected_language_code",
            Locale.getDefault().language
        )!!

        var config = newBase.resources.configuration
        var language: Locale

        // compatibility of getting current language from configuration
        language = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            config.locales[0]
        } else {
            config.locale
        }

        // checking if actual language isn't same with user's previous selection
        // then set actual language as user's previous selection

        if (("" != languageName)) {
            // Only a stored code that differs from the current one, e.g. "fr" while the
            // configuration is "en", replaces the configuration locale and the process default.
            if (language.language != languageName) {
                language = Locale(languageName)
                Locale.setDefault(language)
                config.setLocale(language)
            }

        }


        // update context as per user's previous selected language
        val context = newBase.createConfigurationContext(config)
        // The locale-adjusted context is wrapped before it becomes the base; afterwards the stored
        // locale is also set on the base resources through updateConfiguration.
        super.attachBaseContext(LocaleContextWrapper(context))
        val locale = Locale(languageName)
        val res: Resources = getBaseContext().getResources()
        val config1: Configuration = res.getConfiguration()
        config1.setLocale(locale)
        res.updateConfiguration(config1, res.getDisplayMetrics())
    }

    /**
     * Works out the screen width in dp from the default display, e.g. 1080 px at density 2.75
     * gives 392 dp after truncation, and asks the ads SDK for an anchored adaptive banner of that
     * width in the current orientation.
     */
    fun getAdSize(): AdSize
    {
        val display: Display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidth = (outMetrics.widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Hides the parent container and both spacer views but leaves adViewContainer and tvLoadingAd
     * as they are; LoadBannerListener hides those itself.
     */
    fun hideAdBuffers()
    {
        with(binding) {
            adParentContainer.visibility = View.GONE
            bufferTop.visibility = View.GONE
            bufferBottom.visibility = View.GONE
        }
    }


    /**
     * Called by launchNavigation before navigating; onHomeOpened brings both views back.
     */
    fun hideBottomNavAndJunk()
    {

        binding.bottomNavigationView.visibility = View.GONE
        binding.junkBtn.visibility = View.GONE
    }


    /**
     * Lowercases the name and turns spaces into underscores, e.g. "Junk Clean" becomes event
     * junk_clean with a parameter of that key whose value keeps only letters and digits,
     * junkclean. Nothing is logged while firebaseAnalytics is still null, before onCreate sets it.
     */
    fun logEvent(eventName: String)
    {
        val formattedEventName =
            eventName.lowercase(Locale.getDefault()).replace(' ', '_').trim()

        val bundle = Bundle()
        bundle.putString(formattedEventName, formattedEventName.replace(" ", "_")
            .filter { it.isLetterOrDigit() })
        firebaseAnalytics?.logEvent(formattedEventName, bundle)
    }

    /**
     * Shows the ad area only when a banner exists, the active network reports Wi-Fi, cellular or
     * Ethernet transport, and the user is not premium. In every other case it changes nothing, so
     * it never hides views itself.
     */
    fun showAdIfConnected()
    {
        if (adView != null)
        {
            val connectivityManager =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
            val isConnected = connectivityManager?.let { manager ->
                val network = manager.activeNetwork
                // Null capabilities fall through to the else branch and count as offline.
                val capabilities = manager.getNetworkCapabilities(network)
                when
                {
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> true
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> true
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> true
                    else -> false
                }
            } ?: false
            if (isConnected)
            {
                if (!BillingHelper.premiumUser)
                {
                    with(binding) {
                        adParentContainer.visibility = View.VISIBLE
                        adViewContainer.visibility = View.VISIBLE
                        bufferTop.visibility = View.VISIBLE
                        bufferBottom.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Converts the adaptive banner height from dp to pixels, e.g. 50 dp at density 2.75 is 137.5
     * px, stored as 137. The height is set on adViewContainer's existing layout params, so a
     * layout request is needed for it to take effect.
     */
    fun adjustAdContainerHeight()
    {
        val adSize = getAdSize()
        val adHeightInPixels = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, adSize.height.toFloat(), resources.displayMetrics
        ) // Convert dp to px
        val layoutParams = binding.adViewContainer.layoutParams
        layoutParams.height = adHeightInPixels.toInt()
        binding.root.requestLayout() // Request layout to apply changes
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 is handled here. Any result other than OK opens a dialog that
        // cannot be dismissed by tapping outside it, and both of its buttons go to
        // DialogClickListener, told apart by 0 and 1.
        if (requestCode == 1000)
        {
            if (resultCode != RESULT_OK)
            {
                val builder = MaterialAlertDialogBuilder(this)
                val dialogTitle =
                    getResources().getString(R.string.common_google_play_services_update_button)
                builder.setTitle(dialogTitle)
                builder.setIcon(R.drawable.ic_warning)

                builder.setMessage(getString(R.string.update_request))
                builder.setCancelable(false)
                builder.setPositiveButton(R.string.update, DialogClickListener(this, 0))
                builder.setNegativeButton(R.string.cancel, DialogClickListener(this, 1))

                val alertDialog: AlertDialog = builder.create()
                alertDialog.show()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)

        preferenceManager = PreferenceStore(this)
        // Mode 0 equals MODE_PRIVATE, so this is the same app_data file that attachBaseContext
        // reads.
        val prefs = getSharedPreferences("app_data", 0)
        var savedMode = prefs.getInt("theme", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        try
        {
            // From API 31 the mode goes to UiModeManager, with the AppCompat follow-system value
            // -1 mapped to its auto mode. The no and yes values, 1 and 2, are the same in both
            // classes and pass through unchanged. Any exception leaves the system's own theme in
            // place.
            if (Build.VERSION.SDK_INT >= 31)
            {
                val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
                var mode: Int = savedMode
                if (mode == -1) { mode = UiModeManager.MODE_NIGHT_AUTO }
                uiModeManager.setApplicationNightMode(mode)
            } else
            {
                AppCompatDelegate.setDefaultNightMode(savedMode)
            }
        } catch (e: Exception)
        {
            // the saved night mode is not applied
        }
        setContentView(binding.root)
        // Notification channels exist from Android O. The channel with id "1234" is registered on
        // every create, and registering an existing id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationManager = getSystemService(NotificationManager::class.java)

            val channel = NotificationChannel("1234", getString(R.string.alerts), NotificationManager.IMPORTANCE_HIGH).apply {
                description = getString(R.string.alerts)
            }
            channel.enableVibration(true)
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel)
        }

        // The NavHostFragment comes from the inflated layout, so this lookup depends on
        // setContentView having run first.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentConstraintLayout) as NavHostFragment



        navController = navHostFragment.navController

        InterstitialAdManager.lastAdRequestTime = System.currentTimeMillis()

        AlertHelper.analytics = FirebaseAnalytics.getInstance(this)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        BatteryAlarmActivity.isVisible = true

        // The host is looked up again, and navController is replaced by that host's controller,
        // which is the one bound to the bottom navigation.
        val navHostFragment2 =
            supportFragmentManager.findFragmentById(R.id.fragmentConstraintLayout) as NavHostFragment
        val navController2 = navHostFragment2.navController
        navController = navController2
        val navView: BottomNavigationView = binding.bottomNavigationView
        navView.setupWithNavController(navController2)
        // The initialized flag keeps a recreated activity from initializing AlarmHelper a second
        // time.
        if (!AlarmHelper.initialized)
        {
            AlarmHelper.initialize(this)
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, CallbackDispatcher(4))

        binding.bottomNavigationView.setOnApplyWindowInsetsListener(InsetsListener())

        // When FloatingService is among the running services and the floating widget option is on,
        // a heat alert is posted with id 88; posting the same id again replaces the earlier
        // notification instead of adding another.
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        manager?.getRunningServices(Int.MAX_VALUE)?.asSequence()?.
            firstOrNull { it.service.className == FloatingService::class.java.name }?.let {
                if (preferenceManager?.getBoolean("floatingWidget", false) == true)
                {
                    val notificationManager =
                        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.notify(
                        88,
                        TemperatureNotifier(this, 5).
                        buildNotification(R.string.heat_alert, R.string.heat_alert_desc, false, true)
                    )
                }
            }

        // The listeners are attached last, once navController holds its final value.
        navController.addOnDestinationChangedListener(DestinationChangedListener(this))
        navView.setOnNavigationItemSelectedListener(MenuAndAdListener(this))
        binding.junkBtn.setOnClickListener(DebouncedClickListener(600L, ThunkInvoker(this, 2)))

    }

    override fun onDestroy()
    {
        super.onDestroy()
        // The listener is removed through the context that AlarmHelper stored, so nothing happens
        // while that context is null.
        AlarmHelper.context?.getSharedPreferences("app_data", MODE_PRIVATE)
            ?.unregisterOnSharedPreferenceChangeListener(AlarmHelper.listener)
        // Passing null removes every pending callback and message on both shared handlers.
        InterstitialAdManager.mainHandler?.removeCallbacksAndMessages(null)
        InterstitialAdManager.secondaryHandler?.removeCallbacksAndMessages(null)
        preferenceManager?.putValue(false, "once")
        // Up to API 30, when the always-on option is set and TemperatureMonitoringService is not
        // running, the service is started with action START; a failure to start is only printed.
        if (preferenceManager?.getBoolean("showAlwaysOn", false) == true &&
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
            val serviceActive = manager?.getRunningServices(Integer.MAX_VALUE)
                ?.asSequence()?.firstOrNull { it.service.className == TemperatureMonitoringService::class.java.name }
            if (serviceActive == null)
            {
                try {
                    Intent(this, TemperatureMonitoringService::class.java)
                            .apply {
                                action = "START"
                                this@MainActivity.startService(this)
                            }
                }catch (e:Exception)
                {
                    e.printStackTrace()
                }
            }
        }
        // From here on, every ?. call on preferenceManager does nothing for this instance.
        preferenceManager = null
    }

    override fun onPause()
    {
        super.onPause()
        // IronSource is told about pause and resume, and the shared isPaused flag records the
        // latest state of whichever MainActivity changed it last.
        IronSource.onPause(this)
        isPaused = true
    }

    override fun onResume()
    {
        super.onResume()
        AppUtils.checkForAppUpdate(this)
        IronSource.onResume(this)
        // From API 33, posting notifications needs a runtime permission. While it is denied, the
        // always-on and floating widget options are switched off and heatingAlert is stored as -1.
        if (preferenceManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
                preferenceManager?.putValue(false, "showAlwaysOn")
                Log.d("FloatingWidget", "Extension: false")
                preferenceManager?.putValue(false, "floatingWidget")
                preferenceManager?.putValue(-1, "heatingAlert")
            }
        }
        // Cleared only after the update check and the permission check have run.
        isPaused = false
    }

    /**
     * These flags are static, shared by every instance and kept across activity recreation.
     */
    // Home, which the destination listener leaves without the bottom bar, shows it with the junk
    // button; backFromBattery marks a return from the battery screen for Home's event.
    var backFromBattery = false

    /**
     * Restores the bottom bar and junk button that hideBottomNavAndJunk removed, then shows the ad
     * area again when a banner and a network are available.
     */
    fun onHomeOpened()
    {
        binding.bottomNavigationView.visibility = View.VISIBLE
        binding.junkBtn.visibility = View.VISIBLE
        showAdIfConnected()
    }

    companion object
    {
        // Set when a charging animation is applied; Home then asks to connect a charger.
        @JvmField var chargingAnimationApplied = false
        @JvmField var isAdmob = false
        @JvmField var firstLaunch = true
        @JvmField var isPaused = false
        @JvmField var splashShown = false
        @JvmField var appsFlyerLib: AppsFlyerLib? = null
        @JvmField var bannerEnabled = true
        @JvmField var interstitialShown = false
        @JvmField var adsLoaded = false
        // Charging animation: the overlay option is switched on from the next resume (finalCall),
        // it has been switched on once (firstToggle), the preview may offer the sounds step.
        @JvmField var finalCall = false
        @JvmField var firstToggle = false
        @JvmField var interstitialEnabled = false

        // Runs on the main thread because navigation and view changes must happen there. If
        // navigate throws, e.g. for an unknown destination id, the error is printed and the bottom
        // bar stays hidden, since hiding runs first.
        suspend fun launchNavigation(activity: MainActivity, navController: NavController, destinationId: Int)
        {
            withContext(Dispatchers.Main) {
                try {
                    activity.hideBottomNavAndJunk()
                    navController.navigate(destinationId, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
