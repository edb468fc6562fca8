/*
 * Builds the settings screen: it inflates the layout, fills each card from the "app_data" shared
 * preferences and hands clicks, switches, the unit toggle group and back presses to helper objects
 * that receive this fragment. onCreate creates settingsPrefs only when the host is MainActivity;
 * every preference read goes through settingsPrefs?.let, so with another host those values are
 * null. onViewCreated registers a shared-preference listener that onDestroyView removes, and it
 * starts coroutines on lifecycleScope for widget sync, state collection and the alert summary.
 * onResume turns off notification-dependent preferences when POST_NOTIFICATIONS is missing on API
 * 33 and above, and it replaces the back press callback. The getters near the end expose this
 * fragment's state to the helper objects.
 */
package com.obbetor.devicetemperaturemonitor.presentation.settings

import com.obbetor.devicetemperaturemonitor.R
import app.billing.BillingHelper as PremiumState
import app.settings.SettingsViewModel
import app.ui.listeners.ActionClickListener
import app.listeners.PreferenceChangeListener
import com.obbetor.devicetemperaturemonitor.databinding.SettingCardBinding.RowBinding
import app.premium.BackPressCallback
import com.obbetor.devicetemperaturemonitor.databinding.SettingsBinding
import com.obbetor.devicetemperaturemonitor.databinding.SnoozeDialogBinding
import app.settings.FloatingWidgetSwitchSync
import app.settings.LoadAlertSummaryTask
import app.settings.MainActivityRefresh
import app.settings.NotificationServiceTask
import app.settings.PermissionResultCallback
import app.settings.SettingsActionHandler
import app.settings.SettingsDialogLauncher
import app.settings.SetUnitLabelTask
import app.settings.ThemeApplier
import com.obbetor.devicetemperaturemonitor.service.FloatingWidget
import app.settings.SettingSwitchListener
import app.settings.SettingsAlertHelper
import app.settings.SettingsTask
import app.settings.TemperatureUnitUpdater
import app.settings.ToggleGroupListener
import app.settings.UiStateCollector
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.bottomsheet.BottomSheetDialog
import androidx.lifecycle.lifecycleScope
import androidx.core.os.bundleOf
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.card.MaterialCardView
import com.google.firebase.analytics.FirebaseAnalytics
import com.obbetor.devicetemperaturemonitor.databinding.SettingCardBinding
import app.temperature.AdConfig as AdsConfig
import app.temperature.DebouncedClickListener
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.state2.PreferenceStore
import com.obbetor.devicetemperaturemonitor.databinding.SettingsBinding.Pair as CardViews
import com.obbetor.devicetemperaturemonitor.databinding.SettingsBinding.Pair as RowViews
import com.obbetor.devicetemperaturemonitor.databinding.SettingsBinding.Pair as SwitchRowViews
import com.obbetor.devicetemperaturemonitor.databinding.SettingsBinding.SwitchCard as SwitchCardBinding
import com.obbetor.devicetemperaturemonitor.databinding.SettingsBinding.Toolbar as ToolbarBinding
import ads.InterstitialAdManager

class SettingFragment : Fragment() {

    /**
     * Stays null until onViewCreated registers it with the single RequestPermission contract, so
     * permissionLaunch returns null before the first view exists.
     */
    var permissionLauncher: ActivityResultLauncher<String>? = null
    lateinit var binding: SettingsBinding
    var isPending = false
    /**
     * Cleared in onDestroyView together with the preference listener unregistration.
     */
    var listener: SnoozeDialogBinding? = null
    var prefsHelper: PreferenceStore? = null
    /**
     * Set in onCreate only for a MainActivity host and cleared in onDestroy, so it outlives view
     * recreation; a null here makes every preference-based value in the bind methods null.
     */
    var settingsPrefs: PreferenceStore? = null
    /**
     * Kept so onResume can remove the callback it added last time before adding a new one, which
     * stops callbacks from stacking on the dispatcher after repeated resumes.
     */
    private var addedBackPressCallback: BackPressCallback? = null

    /**
     * activityViewModels scopes the instance to the host activity, so other fragments of the same
     * activity share it.
     */
    val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Logs only the message, so an exception thrown in a coroutine launched with this handler is
     * logged instead of crashing the app; most launches in this class add it to their context.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, e -> Log.e("tag", "${e.message}") }

    /**
     * Registered on "app_data" in onViewCreated and unregistered in onDestroyView, so it receives
     * changes only while a view exists.
     */
    val preferenceChangeListener = PreferenceChangeListener(this, 5)

    /**
     * Registered in property initializers, which run during construction and so come before the
     * fragment is created, as the Activity Result API requires.
     */
    val storagePermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(this, 0))

    val appSettingsLauncher: ActivityResultLauncher<android.content.Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionResultCallback(this, 1))

    /**
     * Reads the unit (default "°C"), the heating alert temperature (default -1) and showAlwaysOn,
     * picks the status text and binds the heating card. The values are captured when this runs, so
     * bindHeatingAlert must call it again to show later changes.
     */
    fun bindTemperatureSettings() {
        val temperatureUnit: String? = settingsPrefs?.let {
            (it.context as Context).getSharedPreferences("app_data", 0)
                .getString("temperatureUnit", "\u00b0C") as String
        }
        val heatingAlert: Int? = settingsPrefs?.let {
            (it.context as Context).getSharedPreferences("app_data", 0).getInt("heatingAlert", -1)
        }
        val isAlwaysOn: Boolean? = settingsPrefs?.let {
            (it.context as Context).getSharedPreferences("app_data", 0).getBoolean("showAlwaysOn", false)
        }

        // -1 means no heating alert temperature is set
        val tempAlertStatus = when (isAlwaysOn) {
            // With showAlwaysOn true and heatingAlert 45 this picks snooze; with true and -1 it
            // picks not set; false, or null when settingsPrefs is missing, falls to the else
            // branch and picks off.
            true -> if (heatingAlert != -1) R.string.snooze else R.string.setting_heating_not_set
            else -> R.string.setting_heating_off
        }

        (binding.cardHeatingAlert as SettingCardBinding).apply {
            (b as MaterialCardView).apply {
                // Zero elevation and radius without compat padding let the card draw flush, like a
                // plain row.
                cardElevation = 0f
                radius = 0f
                useCompatPadding = false
            }
            // SettingsTask gets the isAlwaysOn and heatingAlert values read above, not live
            // preference reads.
            SettingsAlertHelper.setupCardItem(
                bindings = this,
                icon = R.drawable.setting_ic_heating,
                title = R.string.setting_heating_alert,
                highText = tempAlertStatus,
                clicks = heatingAlert.toString(),
                unitset = temperatureUnit,
                onClick = SettingsTask(0, this@SettingFragment, this, isAlwaysOn, heatingAlert)
            )
        }
    }

    /**
     * When the floatingWidget preference is true, the FloatingWidget service is started on every
     * call, before the switch is bound. Styling and the checked state apply only when
     * settingsPrefs exists, but the listener is always attached.
     */
    fun setupFloatingWidgetSwitch() {
        val shouldEnableFloating: Boolean? = settingsPrefs?.let {
            (it.context as Context).getSharedPreferences("app_data", 0).getBoolean("floatingWidget", false)
        }
        if (shouldEnableFloating == true) {
            activity?.let {
                FloatingWidget.start(it)
            }
        }

        (binding.cardFloatingWidget as SwitchCardBinding).apply {
            val switchView = switch as SwitchCompat
            if (shouldEnableFloating != null) {
                val cardRoot = root as MaterialCardView
                cardRoot.apply {
                    cardElevation = 0f
                    radius = 0f
                    useCompatPadding = false
                }
                (leadingIcon as ImageView).apply {
                    drawable.setTint(
                        ContextCompat.getColor(
                            cardRoot.context,
                            R.color.accent
                        )
                    )
                }
                // The checked state is restored before the listener is attached below, so this
                // restore does not fire SettingSwitchListener.
                switchView.isChecked = shouldEnableFloating
            }
            switchView.setOnCheckedChangeListener(SettingSwitchListener(this@SettingFragment, 0))
        }
    }

    /**
     * Theme value 1 shows the light label and 2 the dark label; the default -1, a null from a
     * missing settingsPrefs, or any other value uses the choose_language text. The same binding
     * goes to SettingsDialogLauncher.
     */
    fun bindThemeCard(binding: SettingsBinding) {
        val selectedTheme: Int? = settingsPrefs?.let {
            (it.context as Context).getSharedPreferences("app_data", 0).getInt("theme", -1)
        }

        val themeTitleRes = when (selectedTheme) {
            1 -> R.string.setting_theme_light
            2 -> R.string.setting_theme_dark
            else -> R.string.choose_language
        }

        SettingsAlertHelper.setupCardItem(
            bindings = binding.cardAppTheme as SettingCardBinding,
            icon = R.drawable.setting_ic_theme,
            title = R.string.setting_app_theme,
            highText = themeTitleRes,
            onClick = SettingsDialogLauncher(this, binding)
        )
    }

    fun collectState() {
        // Runs on Dispatchers.Default under lifecycleScope, so it is cancelled when the fragment
        // is destroyed, not when only its view is.
        lifecycleScope.launch(Dispatchers.Default + exceptionHandler) { UiStateCollector(this@SettingFragment).collect() }
    }

    /**
     * Logs a screen_view analytics event inside try/catch, so an analytics failure is only logged,
     * and it creates the preference store only when hosted by MainActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { safeActivity ->
            if (safeActivity is MainActivity) {
                val context = context
                if (context != null && "setting_fragment".isNotBlank()) {
                    try {
                        val analytics = FirebaseAnalytics.getInstance(context)
                        analytics.logEvent("screen_view", bundleOf("screen_name" to "setting_fragment"))
                    } catch (e: Throwable) {
                        Log.e("tag", "${e.message}")
                    }
                }
                settingsPrefs = PreferenceStore(safeActivity)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = SettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        settingsPrefs = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener that onViewCreated registered, so preference changes no longer
        // reach a fragment whose view is gone.
        activity?.getSharedPreferences("app_data", 0)
            ?.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // The refresh runs on the main thread at every resume.
        lifecycleScope.launch(Dispatchers.Main) { MainActivityRefresh(this@SettingFragment).refresh() }
        context?.let { ctx ->
            if (Build.VERSION.SDK_INT < 33 ||
                ContextCompat.checkSelfPermission(ctx, "android.permission.POST_NOTIFICATIONS") == 0
            ) {
                // The notification task starts only below API 33, where no runtime notification
                // permission exists, or when the permission check returns 0, which is
                // PERMISSION_GRANTED.
                lifecycleScope.launch(
                    Dispatchers.Default + exceptionHandler
                ) { NotificationServiceTask(this@SettingFragment).run() }
            }
        }
        settingsPrefs?.let { sp ->
            context?.let { ctx ->
                // Without notification permission the notification based features are switched off
                if (Build.VERSION.SDK_INT >= 33 &&
                    ContextCompat.checkSelfPermission(ctx, "android.permission.POST_NOTIFICATIONS") != 0
                ) {
                    // For example, on API 34 with the permission denied, showAlwaysOn and
                    // floatingWidget become false and heatingAlert becomes -1, which
                    // bindTemperatureSettings shows as off.
                    sp.save(false, "showAlwaysOn")
                    Log.d("FloatingWidget", "Extension: false")
                    sp.save(false, "floatingWidget")
                    sp.save(-1, "heatingAlert")
                }
            }
        }

        // Removing the old callback first leaves exactly one callback after each resume.
        addedBackPressCallback?.remove()
        addedBackPressCallback = null
        val backPressCallback = BackPressCallback(SettingsActionHandler(this, 5), 1)
        // viewLifecycleOwner throws when there is no view, hence the view check; tying the
        // callback to the view lifecycle removes it automatically when the view is destroyed.
        val owner = if (view != null) viewLifecycleOwner else null
        if (owner != null) {
            requireActivity().onBackPressedDispatcher.addCallback(owner, backPressCallback)
            addedBackPressCallback = backPressCallback
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The interstitial is shown each time a view is created while the config value is 1; any
        // exception is logged and setup continues.
        val allowSettingInterstitial = AdsConfig.settingInterstitial
        if (allowSettingInterstitial == 1) {
            try {
                activity?.let {
                    InterstitialAdManager.show(it)
                }
            } catch (e: Throwable) {
                Log.e("tag", "${e.message}")
            }
        }

        SettingsAlertHelper.logScreen("fragment_settings")
        // Uses the first application locale; a layout direction of 1, which is
        // View.LAYOUT_DIRECTION_RTL, mirrors the root layout.
        val appLocale = AppCompatDelegate.getApplicationLocales().get(0)
        val layoutDirection = if (TextUtils.getLayoutDirectionFromLocale(appLocale) == 1)
        { View.LAYOUT_DIRECTION_RTL }
        else
        { View.LAYOUT_DIRECTION_LTR }

        (binding.rootLayout as LinearLayout).layoutDirection = layoutDirection
        context?.getSharedPreferences("app_data", 0)
            ?.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        // A selected TextView scrolls overflowing text as a marquee.
        binding.titleText.isSelected = true
        ((binding.toolbar as ToolbarBinding).backButton as ImageView)
            .setOnClickListener(ActionClickListener(this, 6))
        // The VIP banner is hidden for premium users, and its clicks go through a
        // DebouncedClickListener with 600 ms.
        binding.bcmVip.visibility = if (PremiumState.isPremium) View.GONE else View.VISIBLE
        binding.bcmVip.setOnClickListener(DebouncedClickListener(600L, SettingsActionHandler(this, 6)))
        setupFloatingWidgetSwitch()
        // The try covers the unit card cast and listener registration; a failure is only logged,
        // the unit card stays unwired and the remaining setup still runs.
        try {
            val unitCard = binding.temperatureUnitCard as CardViews
            (unitCard.first as MaterialButtonToggleGroup)
                .addOnButtonCheckedListener(ToggleGroupListener(this, 0))

            // lifecycleScope runs this on the main dispatcher by default, so the update may touch
            // the unit card views directly.
            lifecycleScope.launch(exceptionHandler) { TemperatureUnitUpdater(this@SettingFragment, unitCard).update() }
        } catch (e: Exception) {
            Log.d("find", "${e.message}")
        }
        SettingsAlertHelper.setupCardItem(
            bindings = binding.cardAppLanguage as SettingCardBinding,
            icon = R.drawable.setting_ic_language,
            title = R.string.langauge,
            highText = R.string.choose_language,
            onClick = SettingsActionHandler(this, 3)
        )
        bindTemperatureSettings()

        SettingsAlertHelper.setupRowItem(
            binding.shareApp as SettingCardBinding,
            R.drawable.setting_ic_share,
            R.string.setting_share_app,
            SettingsActionHandler(this, 0)
        )
        SettingsAlertHelper.setupRowItem(
            binding.rateUs as SettingCardBinding,
            R.drawable.setting_ic_rate,
            R.string.setting_rate_us,
            SettingsDialogLauncher(binding, this)
        )
        SettingsAlertHelper.setupRowItem(
            binding.feedback as SettingCardBinding,
            R.drawable.setting_ic_feedback,
            R.string.setting_feedback,
            SettingsActionHandler(this, 1)
        )
        val privacyCard = binding.cardPrivacy as SettingCardBinding
        SettingsAlertHelper.setupRowItem(
            privacyCard,
            R.drawable.setting_ic_privacy,
            R.string.setting_privacy_policy,
            SettingsActionHandler(this, 2)
        )

        ((privacyCard.c as RowBinding).root as View).visibility = View.GONE
        // Gets the same binding the whole method uses, so SettingsDialogLauncher works on this
        // view.
        bindThemeCard(binding)
        // Selected text views scroll their text as a marquee
        ((binding.temperatureUnitCard as CardViews).second as TextView).isSelected = true
        ((binding.cardFloatingWidget as SwitchCardBinding).title as TextView).isSelected = true
        ((binding.cardHeatingAlert as SettingCardBinding).e as TextView).isSelected = true
        ((binding.infoCard as RowViews).second as TextView).isSelected = true
        ((binding.switchCard as CardViews).first as TextView).isSelected = true
        ((binding.optionCard as CardViews).first as TextView).isSelected = true
        ((binding.toggleCard as SwitchRowViews).first as TextView).isSelected = true
        binding.subtitleText.isSelected = true

        // The sync starts only while the fragment is attached to an activity.
        if (activity != null) {
            lifecycleScope.launch(
                Dispatchers.Main + exceptionHandler
            ) { FloatingWidgetSwitchSync(this@SettingFragment).sync() }
        }
        collectState()

        lifecycleScope.launch(Dispatchers.Default + exceptionHandler) { LoadAlertSummaryTask(this@SettingFragment).execute() }

        // Registered here rather than as a property, so the launcher stays null until the first
        // view is created.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), PermissionResultCallback(this, 2))
    }

    var isChecking = false
    var snoozeBinding: SnoozeDialogBinding? = null
    lateinit var snoozeDialog: BottomSheetDialog
    /**
     * These getters let the helper objects built with this fragment reach its state;
     * coroutineContext returns only the exception handler, not a full coroutine context.
     */
    val preferences get() = settingsPrefs
    val permissionLaunch get() = permissionLauncher
    val requestPermissionLauncherAlways get() = storagePermissionLauncher
    val coroutineContext get() = exceptionHandler

    fun viewModel() = viewModel

    /**
     * The theme work runs under lifecycleScope with the logging handler, so a failure in
     * ThemeApplier is logged and not rethrown.
     */
    fun applyTheme(theme: Int) {
        lifecycleScope.launch(exceptionHandler) { ThemeApplier(theme, this@SettingFragment).apply() }
    }

    /**
     * Rebinds the heating card so that it shows preference values written after the first bind.
     */
    fun bindHeatingAlert() = bindTemperatureSettings()

    /**
     * Runs SetUnitLabelTask at once on the calling thread, so the caller must be on the main
     * thread to touch the TextView.
     */
    fun setUnitLabel(textView: TextView, unit: String) = SetUnitLabelTask(textView, this, unit).execute()

    // Shows the saved ringtone ("ringtone_uri") in the ringtone row.
    suspend fun loadRingtoneTitle() {
        // Returns early without touching the UI when settingsPrefs is null or no ringtone is
        // saved; the text is set on Dispatchers.Main because callers may run on a background
        // dispatcher.
        val ringtone = settingsPrefs?.getRingTone() ?: return
        kotlinx.coroutines.withContext(Dispatchers.Main) { (binding.ringtoneSetting.first as TextView).text = ringtone }
    }
}
