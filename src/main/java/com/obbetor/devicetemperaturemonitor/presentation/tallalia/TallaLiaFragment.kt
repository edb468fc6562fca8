/*
 * Shows a junk-file scan and clean screen that first makes sure storage access is granted, then
 * runs the scan, shows its progress and offers a native ad. Storage access comes from the
 * all-files-access dialog on newer Android or a runtime permission request on older Android, and
 * both result callbacks lead back into refreshScanUi plus loadNativeAd. refreshScanUi wires click
 * handlers and observers, then starts a progress runnable, a poll coroutine and the scan
 * coroutine, keeping their jobs so a later refresh cancels the earlier ones. Most state lives in
 * the fragment-scoped JunkCleanViewModel, while ad heights are shared through ScopeHolder. The
 * view binding exists only between onCreateView and onDestroyView, and every UI path here
 * dereferences it with !!.
 */
package com.obbetor.devicetemperaturemonitor.presentation.tallalia

import app.util.logException
import app.billing.BillingHelper
import app.battery.config.FunctionDispatcher
import com.obbetor.devicetemperaturemonitor.databinding.DialogueScanBinding
import app.settings.SettingsViewModel
import app.ui.listeners.ActionClickListener2 as DialogClickListener
import app.listeners.FunctionObserver
import app.listeners.NativeAdLambda as NativeAdLoadListener
import app.tallalia.AdEligibilityCheck
import app.tallalia.CleanedDataBundleAction
import app.tallalia.DismissDialogListener
import app.tallalia.JunkAdapter
import app.tallalia.JunkCleanViewModel
import app.tallalia.MergeJunkListsAction
import app.tallalia.TallaLiaClickHandler
import app.tallalia.TallaLiaStateHandler
import app.tallalia.TallaLiaUiUpdater
import app.tallalia.JunkScanCoroutine
import app.tallalia.ProgressPollLoop
import app.premium.BackPressCallback
import com.obbetor.devicetemperaturemonitor.databinding.TallaLiaBinding
import app.settings.SettingsAlertHelper as AlertHelper
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.temperature.AdConfig
import app.temperature.AppUtils
import app.scope.ScopeHolder
import ads.NativeAdManager

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics

import java.text.DecimalFormat

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TallaLiaFragment : Fragment() {
    var secondAllSelected = false
    var binding: TallaLiaBinding? = null
    internal val navigationViewModel: SettingsViewModel by activityViewModels()

    /**
     * Seeded from the view model's totalSize in refreshScanUi and observed there by
     * TallaLiaStateHandler(this, 0) under the view lifecycle.
     */
    val totalSizeData = MutableLiveData<Long>(0L)
    internal val junkViewModel: JunkCleanViewModel by viewModels()

    var thirdAllSelected: Boolean = false
    var isCleaning: Boolean = false
    /**
     * A main-looper handler that this class does not post to itself.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts as a no-op and is replaced by TallaLiaUiUpdater(this, 0) in refreshScanUi, which
     * posts it on progressHandler.
     */
    var progressRunnable: Runnable = Runnable { }
    /**
     * Logs any uncaught coroutine exception under "tag" instead of letting it crash.
     */
    val uiState = CoroutineExceptionHandler { _, e -> "tag".logException(e) }
    var firstAllSelected = false

    var firstAdapter: JunkAdapter? = null
    var secondAdapter: JunkAdapter? = null
    var thirdAdapter: JunkAdapter? = null
    /**
     * Assigned only inside showAllFilesAccessDialog, and only when a context is attached.
     */
    lateinit var dialog: SettingsDialog
    var firstRecyclerView: RecyclerView? = null
    var secondRecyclerView: RecyclerView? = null
    var thirdRecyclerView: RecyclerView? = null
    var savedState: Bundle? = null
    var progressHandler: Handler? = null
    /**
     * Holds the latest poll and scan launches so refreshScanUi can cancel the previous run before
     * starting a new one; without this, repeated resumes would stack parallel loops.
     */
    private var pollJob: Job? = null
    private var loadJob: Job? = null
    /**
     * Kept so onResume can remove the old back callback before registering a new one, leaving at
     * most one of these active.
     */
    private var registeredBackCallback: BackPressCallback? = null

    /**
     * Shows a non-cancellable dialog whose Next button is handled by DialogClickListener(5,
     * dialog, this); any failure, including reading dialog before it was ever assigned, is caught
     * and logged.
     */
    fun showAllFilesAccessDialog() {
        try {
            AlertHelper.logEvent("all_file_access_permission_dialogue")
            val dialogBinding = layoutInflater.inflate(R.layout.dialog_file_access_draw_permission, null)
            context?.let {
                dialog = SettingsDialog(it)
            }
            // Captured before setContentView so the click listener holds the same instance that is
            // shown.
            val currentDialog = dialog
            dialog.setContentView(dialogBinding)
            dialogBinding.findViewById<Button>(R.id.btnNext)
                .setOnClickListener(DialogClickListener(5, currentDialog, this))
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        } catch (e: Throwable) {
            "tag".logException(e)
        }
    }

    /**
     * Returns true only when access is confirmed: on API 30+ through the all-files-access check,
     * below that only if both read and write are granted. With no attached context both results
     * are null, which never equals PERMISSION_GRANTED, so it returns false.
     */
    fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            val readPermission = context?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            }
            val writePermission = context?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TallaLiaBinding.inflate(inflater, container, false)

        // Safe to dereference here because binding was assigned on the previous line.
        return binding?.root!!
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        // Only the storage request code with a non-empty result is handled; an empty array, which
        // Android can deliver when the request is interrupted, is ignored.
        if (requestCode == REQUEST_CODE_STORAGE && grantResults.isNotEmpty()) {
            val readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            // onViewCreated requests a single permission, so index 0 and the last entry are the
            // same result, and both checks read that one grant.
            val writeGranted = grantResults.lastOrNull() == PackageManager.PERMISSION_GRANTED
            if (readGranted && writeGranted) {
                refreshScanUi()
                loadNativeAd()
            }
        }
    }

    /**
     * Decides whether and how to show the native ad. It is hidden when there is no Wi-Fi, cellular
     * or Ethernet transport, when the remote flag is not 1, or when the user is premium. Otherwise
     * the containers are sized, and either the cached ad is shown or a new load starts.
     */
    fun loadNativeAd() {
        val context = context
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val network = connectivityManager?.activeNetwork
        val capabilities = connectivityManager?.getNetworkCapabilities(network)

        // A VPN-only or unknown transport counts as no internet here, and a null network or
        // capabilities object gives false.
        val hasInternet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true

        if (!hasInternet || AdConfig.junkNativeEnabled != 1 || BillingHelper.isPremium) {
            binding!!.nativeContainer.visibility = View.GONE
            binding!!.nativeBorder.visibility = View.GONE
        } else {
            // Type 0 uses the large native layout, anything else the compact one
            if (AdConfig.junkNativeType == 0) {
                // 285dp is converted to pixels with the screen density, for example 285 × 2.75 =
                // 783 px on a 2.75 density display.
                binding!!.nativeContainer.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics
                ).toInt()

                binding!!.admobContainer.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics
                ).toInt()
                // The border is 3dp taller than the ad containers in both layouts (288 vs 285, 128
                // vs 125) so it shows around the ad.
                binding!!.nativeBorder.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 288f, resources.displayMetrics
                ).toInt()

                // The dp height is stored in ScopeHolder: adHeight is passed to loadNativeAd
                // below, and showAdHeight to showNativeAd.
                ScopeHolder.adHeight = 285
                ScopeHolder.showAdHeight = 285
            } else {
                binding!!.nativeContainer.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 125f, resources.displayMetrics
                ).toInt()
                binding!!.admobContainer.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 125f, resources.displayMetrics
                ).toInt()
                binding!!.nativeBorder.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 128f, resources.displayMetrics
                ).toInt()
                ScopeHolder.adHeight = 125
                ScopeHolder.showAdHeight = 125
            }
            // Forces a layout pass so the new heights take effect before the ad is attached.
            binding!!.root.requestLayout()
            if (NativeAdManager.nativeAd != null) {
                applyBorderTint()
                updateNativeBorderVisibility()
                binding!!.nativeContainer.visibility = View.VISIBLE
                activity?.let { activity ->
                    try {
                        // The cached ad is attached only when the host is MainActivity and the
                        // fragment is currently visible; otherwise the container stays visible but
                        // empty.
                        if (activity is MainActivity && isVisible) {
                            val nativeAd = NativeAdManager.nativeAd
                            if (nativeAd != null) {
                                NativeAdManager.showNativeAd(
                                    nativeAd,
                                    binding!!.nativeContainer,
                                    binding!!.admobContainer,
                                    ScopeHolder.showAdHeight,
                                    FunctionDispatcher(21)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // If showing fails, both ad views are hidden so no empty frame remains.
                        e.printStackTrace()
                        binding!!.nativeContainer.visibility = View.GONE
                        binding!!.nativeBorder.visibility = View.GONE
                    }
                }
            } else {
                applyBorderTint()
                updateNativeBorderVisibility()
                binding!!.nativeContainer.visibility = View.VISIBLE
                activity?.let {
                    // With no cached ad, a load starts with the remote ad unit id, and its
                    // callback goes to NativeAdLoadListener(7, activity, this).
                    NativeAdManager.loadNativeAd(
                        it,
                        binding!!.nativeContainer,
                        binding!!.admobContainer,
                        ScopeHolder.adHeight,
                        AdConfig.junkNativeAdId,
                        NativeAdLoadListener(7, it, this)
                    )
                }
            }
        }

        // The view may already be gone when this runs, and reading viewLifecycleOwner without a
        // view throws, so the view is checked first; the same guard appears in every launch and
        // observe below.
        val owner = if (view != null) viewLifecycleOwner else null
        if (owner != null) {
            // Bound to the view lifecycle, so this purchase-state observer is dropped
            // automatically when the view is destroyed.
            BillingHelper.purchaseState.observe(owner, FunctionObserver(3, TallaLiaStateHandler(this, 1)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read on the main thread before switching to Dispatchers.Default, so the check gets the
        // value current at view creation.
        val adType = AdConfig.junkAdType
        val owner = if (this.view != null) viewLifecycleOwner else null
        if (owner != null) {
            owner.lifecycleScope.launch(Dispatchers.Default) { AdEligibilityCheck(this@TallaLiaFragment, adType) }
        }
        // Without permission, the method returns before loading the ad; the permission callbacks
        // then call refreshScanUi and loadNativeAd once access is granted.
        if (!hasStoragePermission()) {
            // When no activity is attached, neither the dialog nor the request is shown.
            activity?.let { activity ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    showAllFilesAccessDialog()
                } else {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), REQUEST_CODE_STORAGE
                    )
                }
            }
            return
        }

        loadNativeAd()
    }

    /**
     * Rebuilds the scan screen and restarts all scan work; it is called from onResume and from
     * both permission callbacks. Order matters: the depth check reads the old depth before it is
     * reset to 0 further down.
     */
    fun refreshScanUi() {
        totalSizeData.value = getJunkViewModel().totalSize
        val sizeOwner = if (view != null) viewLifecycleOwner else null
        if (sizeOwner != null) {
            // Removing old observers first keeps repeated refreshes from adding duplicate
            // observers for the same owner.
            totalSizeData.removeObservers(sizeOwner)
            totalSizeData.observe(sizeOwner, FunctionObserver(3, TallaLiaStateHandler(this, 0)))
        }

        try {
            // The delayed progress update is scheduled only while depth is below 11, starting from
            // the current fileCount.
            if (getJunkViewModel().depth < 11) {
                binding!!.scanProgress.progress = getJunkViewModel().fileCount
                progressHandler = Handler(Looper.getMainLooper())
                progressRunnable = TallaLiaUiUpdater(this, 0)
                progressHandler!!.postDelayed(progressRunnable, getJunkViewModel().delayMillis)
            }
        } catch (e: Throwable) {
            "tag".logException(e)
        }

        val scanOwner = if (view != null) viewLifecycleOwner else null
        if (scanOwner != null) {
            // The earlier poll loop is cancelled before a new one is launched, so only one loop
            // runs.
            pollJob?.cancel()
            pollJob = scanOwner.lifecycleScope.launch { ProgressPollLoop(this@TallaLiaFragment) }
        }

        // Handler codes 3 to 10 select the action in TallaLiaClickHandler for back, the three
        // expand icons, the three select-all icons and the scan button.
        AppUtils.setDebouncedClickListener(binding!!.navBackIcon, TallaLiaClickHandler(this, 3))
        AppUtils.setDebouncedClickListener(binding!!.firstExpandIcon, TallaLiaClickHandler(this, 4))
        AppUtils.setDebouncedClickListener(binding!!.secondExpandIcon, TallaLiaClickHandler(this, 5))
        AppUtils.setDebouncedClickListener(binding!!.thirdExpandIcon, TallaLiaClickHandler(this, 6))
        AppUtils.setDebouncedClickListener(binding!!.firstSelectAllIcon, TallaLiaClickHandler(this, 7))
        AppUtils.setDebouncedClickListener(binding!!.secondSelectAllIcon, TallaLiaClickHandler(this, 8))
        AppUtils.setDebouncedClickListener(binding!!.thirdSelectAllIcon, TallaLiaClickHandler(this, 9))
        AppUtils.setDebouncedClickListener(binding!!.scanningBtn, TallaLiaClickHandler(this, 10))

        firstRecyclerView = binding!!.junkRecyclerView
        secondRecyclerView = binding!!.secondRecyclerView
        thirdRecyclerView = binding!!.thirdRecyclerView

        // The button shows the clean text when at least 100 files were counted. For example,
        // fileCount 99 shows the scan text with the start-scan color, and 100 shows the clean text
        // with the accent color.
        if (getJunkViewModel().fileCount >= 100) {
            binding!!.scanningBtn.text = context?.resources?.getString(R.string.clean)
            context?.let {
                val color = ContextCompat.getColor(it, R.color.accent)
                binding!!.scanningBtn.backgroundTintList = ColorStateList.valueOf(color)
            }
        } else {
            binding!!.scanningBtn.text = context?.resources?.getString(R.string.action_scan)
            context?.let {
                val color = ContextCompat.getColor(it, R.color.start_scan_button_bg)
                binding!!.scanningBtn.backgroundTintList = ColorStateList.valueOf(color)
            }
        }

        // Progress and depth are cleared before the new scan starts, so it begins from zero.
        binding!!.scanProgress.progress = 0
        getJunkViewModel().depth = 0

        val loadOwner = if (view != null) viewLifecycleOwner else null
        if (loadOwner != null) {
            loadJob?.cancel()
            // The scan runs on Dispatchers.IO, and the previous scan job is cancelled first.
            loadJob = loadOwner.lifecycleScope.launch(Dispatchers.IO) { JunkScanCoroutine(this@TallaLiaFragment)() }
        }
    }

    /**
     * The button text is used as the state: while it still shows the scan label, a dialog is shown
     * instead of running action; after that, action runs directly.
     */
    fun showRateDialogOrRun(context: Context, action: () -> Unit) {

        if (binding!!.scanningBtn.text == getString(R.string.action_scan)) {
            val viewBinding = DialogueScanBinding.inflate(LayoutInflater.from(context))

            val dialog = Dialog(context).apply {
                setContentView(viewBinding.root)
                setCancelable(true)
                // A transparent window background lets the layout's own shape show, and the
                // full-width layout overrides the default dialog width.
                window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            AlertHelper.logEvent("settings_rate_us")

            viewBinding.rateUs.setOnClickListener(DismissDialogListener(dialog, 0))

            // The second button is handled by DialogClickListener(6, this, dialog), which receives
            // the dialog so it can close it.
            viewBinding.normalPermission.setOnClickListener(DialogClickListener(6, this, dialog))

            dialog.show()
        } else {
            action()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Check if user granted the storage permission
        if (requestCode == REQUEST_CODE_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Re-checks access directly, since the settings screen can return without a useful
            // result code; when access is still denied the dialog is shown again.
            if (Environment.isExternalStorageManager()) {
                refreshScanUi()
                loadNativeAd()
            } else {
                showAllFilesAccessDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity
        if (activity is MainActivity) {
            val context = context
            // The screen-view event is logged only when the fragment is hosted by MainActivity,
            // and analytics failures are caught and logged.
            if (context != null && "junk_fragment".isNotBlank()) {
                try {
                    val analytics = FirebaseAnalytics.getInstance(context)
                    analytics.logEvent("screen_view", bundleOf("screen_name" to "junk_fragment"))
                } catch (e: Throwable) {
                    "tag".logException(e)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logs a different event depending on the navigation kind: back to home when it equals the
        // settings fragment id, and the generic back event otherwise.
        if (getNavigationViewModel().kind != R.id.setting_fragment) {
            AlertHelper.logEvent("back_from_junk_cleaner")
            return
        }
        AlertHelper.logEvent("back_from_junk_cleaner_to_home")
    }

    override fun onDestroyView() {
        binding!!.scanProgress.progress = 0
        // Pending progress updates are removed before binding is cleared, so they cannot run
        // against a null binding.
        progressHandler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Each resume with access granted restarts the scan from a reset view model; without
        // access, only the back callback is set up.
        if (hasStoragePermission()) {
            getJunkViewModel().resetViews()

            progressHandler?.removeCallbacksAndMessages(null)
            binding!!.scanProgress.progress = 0
            refreshScanUi()

        }
        // TallaLiaClickHandler(this, 2) handles back presses. The callback is registered under the
        // view lifecycle, so it stops when the view is destroyed.
        val backCallback = BackPressCallback(TallaLiaClickHandler(this, 2), 1)
        registeredBackCallback?.remove()
        registeredBackCallback = backCallback
        val owner = if (view != null) viewLifecycleOwner else null
        if (owner != null) {
            requireActivity().onBackPressedDispatcher.addCallback(owner, backCallback)
        }
    }

    fun getNavigationViewModel(): SettingsViewModel = navigationViewModel

    /**
     * Takes a color resource id, not a color value, and resolves it against the current context;
     * failures are logged.
     */
    fun setScanButtonColor(color: Int) {
        try {
            context?.let {
                binding!!.scanningBtn.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            it, color
                        )
                    )
            }
        } catch (e: Throwable) {
            "tag".logException(e)
        }
    }

    fun getJunkViewModel(): JunkCleanViewModel = junkViewModel

    /**
     * Unlike refreshScanUi, this launch uses the lifecycle scope's default Main dispatcher and is
     * not stored in loadJob, so later refreshes do not cancel it.
     */
    fun startJunkScan() {
        val owner = if (view != null) viewLifecycleOwner else null
        if (owner != null) {
            owner.lifecycleScope.launch { JunkScanCoroutine(this@TallaLiaFragment)() }
        }
    }

    fun updateNativeBorderVisibility() {
        // The border shows only when the remote flag is exactly 1.
        if (AdConfig.nativeBorderEnabled == 1) {
            binding!!.nativeBorder.visibility = View.VISIBLE
        } else {
            binding!!.nativeBorder.visibility = View.GONE
        }
    }

    fun applyBorderTint() {
        try {
            val borderColor = AdConfig.nativeBorderColor
            // A blank color leaves the border tint unchanged, and a string Color.parseColor
            // rejects throws and is logged.
            if (!borderColor.isBlank()) {
                val tintList = ColorStateList.valueOf(Color.parseColor(borderColor))
                binding!!.nativeBorder.backgroundTintList = tintList
            }
        } catch (e: Throwable) {
            "tag".logException(e)
        }
    }

    /** Deletes the selected items, then opens the result screen with the cleaned size. */
    suspend fun cleanSelectedJunkAsync() {
        // The merge step runs before the result bundle is built.
        MergeJunkListsAction(this)
        CleanedDataBundleAction(this)
    }

    companion object {
        /**
         * The same code is used for the runtime permission request and for the all-files-access
         * result in onActivityResult.
         */
        private const val REQUEST_CODE_STORAGE = 2296

        // Picks the largest unit not bigger than the size; null for sizes below one byte
        @JvmStatic
        fun formatBytes(bytes: Long): Pair<String, String>? {
            // Divisors are powers of 1024, checked from largest to smallest. For example, 1536
            // bytes first passes at 1024, giving 1.5 and "KB", and 5 × 2^40 gives "5" and "TB";
            // zero or negative input matches nothing and returns null.
            val units = longArrayOf(1L shl 40, 1L shl 30, 1L shl 20, 1L shl 10, 1L)
            val suffixes = arrayOf("TB", "GB", "MB", "KB", "B")

            for (i in units.indices) {
                if (bytes >= units[i]) {
                    val value = bytes.toDouble() / (if (units[i] > 1) units[i] else 1L)
                    // The pattern keeps at most one decimal and groups thousands, for example
                    // 1,023.9, and DecimalFormat rounds half-even by default.
                    val formatter = DecimalFormat("#,##0.#")
                    return formatter.format(value) to suffixes[i]
                }
            }
            return null
        }
    }
}
