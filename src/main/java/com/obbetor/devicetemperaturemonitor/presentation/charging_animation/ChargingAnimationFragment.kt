/*
 * Runs the charging-animation settings screen: a header switch that starts or stops
 * ChargingAnimationService, a list of animation frames from ChargingViewModel, and a native ad
 * slot. onViewCreated creates the preference store, restores the selected position, collects
 * frames into the list and sizes and fills the ad slot. onResume then syncs the switch with the
 * stored "off" flag and overlay permission and registers a back-press callback. The switch
 * listener, the permission launcher and toggleChargingService share that "off" flag and the same
 * service. The header back icon and the system back button both go through navigateBack.
 */
package com.obbetor.devicetemperaturemonitor.presentation.charging_animation

import ads.NativeAdManager
import app.billing.BillingHelper
import com.obbetor.devicetemperaturemonitor.databinding.ChargingAnimationBinding
import app.premium.BackPressCallback
import app.state2.PreferenceStore as PrefsHelper
import app.settings.SettingsViewModel
import app.temperature.AdConfig
import utils.clickWithDebounce
import utils.gone
import utils.isChargingServiceRunning
import utils.loadWithGlide
import utils.logDebug
import utils.logError
import utils.logEvent
import utils.recycleV1
import utils.safePop
import utils.visible
import app.charging.ui.ChargingViewModel

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChargingAnimationFragment : Fragment() {

    lateinit var binding: ChargingAnimationBinding
    /**
     * Set in onViewCreated and cleared in onDestroyView; outside that window every ?. call on it
     * does nothing and its reads give null.
     */
    var prefsHelper: PrefsHelper? = null
    private val chargingVM: ChargingViewModel by activityViewModels()
    private val settings: SettingsViewModel by activityViewModels()
    // The names the app.welvatix helpers use.
    val chargingViewModel get() = chargingVM
    /**
     * Wrapped in a Lazy, so callers read settingsViewModel.value rather than the view model
     * itself.
     */
    val settingsViewModel = lazy { settings }
    /**
     * Logs any throwable from the frame-collecting coroutine instead of letting it crash the
     * scope.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable -> logError(throwable) }

    val handler = Handler(Looper.getMainLooper())
    /**
     * Slot height in dp, replaced in onViewCreated by 285 or 125 depending on AdConfig.layoutType;
     * this one goes to loadNativeAd, while nativeAdHeight goes to populateNativeAd.
     */
    var adLayoutHeight = 125
    private var nativeAdHeight = 125
    /**
     * Held so each onResume removes the previous callback before adding a new one; otherwise
     * callbacks would pile up across resumes within one view lifecycle.
     */
    private var registeredBackPressCallback: BackPressCallback? = null


    /**
     * With enable true it starts the service only if it is not already running, and logs and
     * swallows any start failure; with enable false it stops it. Without a context nothing
     * happens.
     */
    fun toggleChargingService(enable: Boolean) {
        val chargingServiceIntent = Intent(context, ChargingAnimationService::class.java)
        context?.let { ctx ->
            if (enable) {
                if (!ctx.isChargingServiceRunning()) {
                    runCatching {
                        context?.let {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // On Android 8.0 and later a service started this way must call
                                // startForeground shortly afterwards, or the system raises an
                                // error.
                                ContextCompat.startForegroundService(it, chargingServiceIntent)
                            } else {
                                it.startService(chargingServiceIntent)
                            }
                        }
                    }.onFailure {
                        logDebug(it.localizedMessage)
                    }
                }
            } else {
                context?.stopService(chargingServiceIntent)
            }
        }
    }

    /**
     * Parses a colour string such as "#FF0000" into a tint for the border. A blank value leaves
     * the tint unchanged; an unparseable one makes parseColor throw, and the error is logged.
     */
    fun applyNativeBorderColor() {
        try {
            val borderColor = AdConfig.nativeBorderColor
            if (borderColor.isNotBlank()) {
                val tint = ColorStateList.valueOf(Color.parseColor(borderColor))
                binding.nativeBorder.backgroundTintList = tint
            }
        } catch (e: Throwable) {
            logError(e)
        }
    }

    fun updateNativeBorderVisibility() {
        // Only the value 1 shows the border; any other value hides it.
        if (AdConfig.showNativeBorder == 1) {
            binding.nativeBorder.visible()
        } else {
            binding.nativeBorder.gone()
        }
    }

    /**
     * Registered in a property initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    val permissionLauncher =
        // The overlay settings screen sets no result (RESULT_CANCELED), so the grant is read from Settings.
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
            requireActivity().runOnUiThread {
                if (Settings.canDrawOverlays(requireContext())) {
                    // Setting isChecked also fires the listener installed in onResume, which
                    // writes the "off" flag; the toggle call that follows is skipped when
                    // isChargingServiceRunning already reports true.
                    binding.headerView.switchImage.isChecked = true
                    toggleChargingService(true)
                } else {
                    binding.headerView.switchImage.isChecked = false
                    toggleChargingService(false)
                }
            }
        }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit and assigned only here, so touching it before onCreateView throws.
        binding = ChargingAnimationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        prefsHelper = null
    }

    override fun onResume() {
        super.onResume()
        try {
            context?.let { ctx ->
                val switch = binding.headerView.switchImage
                switch.visible()
                binding.headerView.txtTitle.text = ctx.getString(R.string.charging_alert)
                binding.headerView.backIcon.loadWithGlide(R.drawable.white_back_arrow)
                // Nullable read, so a missing prefsHelper counts as off in the == true checks
                // below.
                val serviceOn = prefsHelper?.getBoolean("off", false)
                val hasOverlayPermission = Settings.canDrawOverlays(ctx)
                // finalCall is consumed here: reset to false and used once to force the switch on
                // and start the service, but only when overlay permission is granted.
                if (MainActivity.finalCall && hasOverlayPermission) {
                    MainActivity.finalCall = false
                    binding.headerView.switchImage.isChecked = true
                    toggleChargingService(true)
                    MainActivity.firstToggle = true
                    prefsHelper?.setValue(true, "off")
                } else {
                    // Only restores the on state from the stored flag; this branch never turns the
                    // switch off.
                    if (serviceOn == true && hasOverlayPermission) {
                        binding.headerView.switchImage.isChecked = true
                        prefsHelper?.setValue(true, "off")
                        MainActivity.firstToggle = true
                        toggleChargingService(true)
                    }
                }
                // Installed after the isChecked writes above, so on the first resume those writes
                // don't trigger it; on later resumes the previous listener is still attached and
                // does.
                binding.headerView.switchImage.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        if (Settings.canDrawOverlays(ctx)) {
                            MainActivity.firstToggle = true
                            prefsHelper?.setValue(true, "off")
                            toggleChargingService(true)
                        } else {
                            // Flag cleared and switch reset before opening the overlay settings;
                            // the launcher callback then sets the final state from the actual
                            // permission.
                            prefsHelper?.setValue(false, "off")
                            binding.headerView.switchImage.isChecked = false
                            permissionLauncher.launch(
                                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                            )
                        }
                    } else {
                        prefsHelper?.setValue(false, "off")
                        toggleChargingService(false)
                    }
                }
            }
        } catch (e: Throwable) {
            logError(e)
        }

        context?.let {
            val serviceOn = prefsHelper?.getBoolean("off", false)
            // Example: service running, permission granted and flag true turn the switch on; any
            // other combination leaves it as it is.
            if (it.isChargingServiceRunning() && Settings.canDrawOverlays(it) && serviceOn == true){
                binding.headerView.switchImage.isChecked = true
            }
        }

        val callback = BackPressCallback({
            navigateBack({ findNavController().safePop(it) }, { it.logEvent() })
        }, 1)
        // viewLifecycleOwner throws when there is no view, so view is checked first.
        val lifecycleOwner = if (view != null) viewLifecycleOwner else null
        lifecycleOwner?.let {
            registeredBackPressCallback?.remove()
            registeredBackPressCallback = callback
            // Bound to the view lifecycle, so the dispatcher also drops the callback when the view
            // is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(it, callback)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here because onResume, which reads it, always runs after onViewCreated.
        context?.let { prefsHelper = PrefsHelper(it) }

        // Restores the saved "first_position", defaulting to 0.
        prefsHelper?.getInt("first_position", 0)?.let { chargingVM.activePosition = it }

        val collectOwner = if (this.view != null) viewLifecycleOwner else null
        // Runs in the view's lifecycleScope, so collection is cancelled with the view. Work starts
        // on IO and switches to Main for the adapter. Empty emissions are skipped, so the list
        // keeps its last frames.
        collectOwner?.lifecycleScope?.launch(Dispatchers.IO + exceptionHandler) {
            chargingVM.chargingFrames.collect { result ->
                if (result.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        runCatching {
                            binding.rvHome.recycleV1(result, chargingVM.animationCache, requireActivity())
                        }.onFailure { logError(it) }
                    }
                }
            }
        }

        // A 600 ms debounce stops repeated taps from popping the back stack more than once.
        binding.headerView.backIcon.clickWithDebounce(600L) {
            navigateBack({ findNavController().safePop(it) }, { it.logEvent() })
        }

        val observeOwner = if (this.view != null) viewLifecycleOwner else null
        observeOwner?.let {
            // Hides the ad container when the user turns pro; a later false does not show it
            // again.
            BillingHelper.proState.observe(it) { isPro ->
                if (isPro) {
                    binding.nativeContainer.gone()
                }
            }
        }
        // The connection counts only when the active network has Wi-Fi, cellular or Ethernet
        // transport; with no active network the capabilities are null and isConnected is false.
        val cm =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val network = cm?.activeNetwork
        val capabilities = cm?.getNetworkCapabilities(network)
        val isConnected = capabilities?.let {
            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } == true

        // The slot is used only when online, ads are enabled and nothing is purchased; otherwise
        // both container and border are hidden.
        if (isConnected && AdConfig.enableNativeAds && !BillingHelper.isPurchased) {
            try {
                // Layout type 0 gives a 285 dp slot and any other value a 125 dp slot, with the
                // border 3 dp taller in both cases. Example: at density 2.0, 285 dp becomes 570 px
                // and 288 dp becomes 576 px.
                if (AdConfig.layoutType == 0) {
                    binding.nativeContainer.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 285.0f, resources.displayMetrics
                    ).toInt()
                    binding.admobContainer.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 285.0f, resources.displayMetrics
                    ).toInt()
                    binding.nativeBorder.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 288.0f, resources.displayMetrics
                    ).toInt()
                    adLayoutHeight = 285
                    nativeAdHeight = 285
                } else {
                    binding.nativeContainer.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 125.0f, resources.displayMetrics
                    ).toInt()
                    binding.admobContainer.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 125.0f, resources.displayMetrics
                    ).toInt()
                    binding.nativeBorder.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 128.0f, resources.displayMetrics
                    ).toInt()
                    adLayoutHeight = 125
                    nativeAdHeight = 125
                }
                // Relayout so the changed layoutParams heights take effect.
                binding.root.requestLayout()


            } catch (e: Throwable) {
                logError(e)
            }
            // A cached ad is filled in directly, and only while the host is MainActivity and the
            // fragment is visible.
            if (NativeAdManager.nativeAd != null) {
                applyNativeBorderColor()
                updateNativeBorderVisibility()
                binding.nativeContainer.visible()
                val activity = activity
                activity?.let {
                    try {
                        if (activity is MainActivity) {
                            if (isVisible) {
                                NativeAdManager.nativeAd?.let { loadedAd ->
                                    NativeAdManager.populateNativeAd(
                                        loadedAd,
                                        binding.nativeContainer,
                                        binding.admobContainer,
                                        nativeAdHeight,
                                        onPopulated = {}
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If populating throws, the whole slot is hidden so no empty frame
                        // remains.
                        binding.nativeContainer.gone()
                        binding.nativeBorder.gone()
                    }
                }

            } else {
                // With no cached ad, the slot is shown first, with admobContainer passed as the
                // shimmer binding, and then a load is requested.
                applyNativeBorderColor()
                updateNativeBorderVisibility()
                binding.nativeContainer.visible()

                val activity = activity
                activity?.let { hostActivity ->
                    NativeAdManager.loadNativeAd(
                        activity = hostActivity,
                        parentLayout = binding.nativeContainer,
                        nativeShimmerBinding = binding.admobContainer,
                        nativeHeight = adLayoutHeight,
                        adStyle = AdConfig.adStyle,
                        onNativeFailedToLoad = {
                            if (!hostActivity.isFinishing && isAdded) {
                                // Hides the slot only while the host is not finishing and the
                                // fragment is still added, since the binding may be stale
                                // otherwise.
                                binding.nativeContainer.gone()
                                binding.nativeBorder.gone()
                            }
                        }
                    )
                }
            }
        } else {
            binding.nativeContainer.gone()
            binding.nativeBorder.gone()
        }

    }

    companion object {
        // Returns to the screen the user came from, logging the matching back-press event.
        @JvmStatic
        fun navigateBack(navigate: (Int) -> Unit, logEvent: (String) -> Any?) {
            // AdConfig.navigationSource picks the destination id passed to navigate; any other
            // value pops to chargingAnimationFragment without logging an event.
            when (AdConfig.navigationSource) {
                R.id.chargingAnimationFragment -> {
                    logEvent("backpress_from_charging_ani_to_home")
                    navigate(R.id.chargingAnimationFragment)
                }
                R.id.multipleChargingFragment -> {
                    logEvent("backpress_from_charging_ani_to_charging")
                    navigate(R.id.multipleChargingFragment)
                }
                else -> navigate(R.id.chargingAnimationFragment)
            }
        }
    }
}
