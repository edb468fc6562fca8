/*
 * Shows per-app battery usage for a chosen period, but only when the usage-stats app op is
 * granted: onViewCreated opens a permission dialog if it is not, and onResume stops early in that
 * case. With access, onResume sizes the native ad slot and either shows a cached ad or requests
 * one. It also starts a battery measurement coroutine and a usage-data load, wires the period
 * buttons, and fills the recycler from appStatsList or reloads it through loadUsageStats.
 * appStatsList and statsTimestamp are cleared in onCreate and onDestroyView, so cached rows are
 * reused only across resumes of the same view. The activity-scoped UsageViewModel owns the load
 * job and lastLoadTime, so both outlive this fragment.
 */
package com.obbetor.devicetemperaturemonitor.presentation.battery.usage

import ads.NativeAdManager
import app.billing.BillingHelper
import androidx.viewbinding.ViewBindings
import app.listeners.DialogDismissListener
import app.listeners.NativeAdLambda
import app.temperature.AdConfig
import app.temperature.DebouncedClickListener
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.battery.config.FunctionDispatcher
import com.obbetor.devicetemperaturemonitor.databinding.FragmentUsageBinding
import app.ui.listeners.ActionClickListener
import app.ui.listeners.LiveDataObserverAdapter
import app.premium.BackPressCallback
import prefs.PreferenceDataStore
import app.settings.SettingsViewModel
import app.battery.usage.BatteryLogAdapter
import app.battery.usage.InstalledAppsLoader
import app.battery.usage.measureBattery
import com.obbetor.devicetemperaturemonitor.presentation.settings.BatteryLog
import app.battery.usage.UsageCallback
import app.battery.usage.UsageDataLoader
import app.battery.usage.UsageFragmentAction
import app.battery.usage.UsageFragmentClick
import app.battery.usage.UsageRangeLoader
import app.battery.usage.UsageViewModel
import app.battery.usage.sumForegroundTime
import android.app.usage.UsageStats
import app.util.ViewExtensions as ViewUtils
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.core.os.bundleOf
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import app.listeners.BatteryAppStats as AppsStatsForBattery
import com.github.mikephil.charting.charts.LineChart
import com.google.firebase.analytics.FirebaseAnalytics
import android.content.Context
import android.content.res.ColorStateList
import android.app.AppOpsManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UsageFragment : Fragment() {

    lateinit var binding: FragmentUsageBinding
    var needsRefresh = false
    /**
     * Assigned only in onViewCreated's no-permission branch and read only there.
     */
    private lateinit var dialog: SettingsDialog

    val statsViewModel: SettingsViewModel by activityViewModels()
    /**
     * The factory comes from UsageFragmentAction(4, this) cast to ViewModelProvider.Factory.
     * Because the model is activity-scoped, its job and lastLoadTime survive this fragment being
     * recreated.
     */
    val usageViewModel: UsageViewModel by activityViewModels(factoryProducer = { UsageFragmentAction(4, this).invoke() as ViewModelProvider.Factory })

    /**
     * Both heights start at 125 and are set to 285 in onResume before any ad call. adHeight goes
     * to loadNativeAd and adHeightDp goes to showNativeAd; both hold a dp count, not pixels.
     */
    private var adHeight: Int = 125
    var adHeightDp: Int = 125

    /**
     * Main-looper handler whose pending callbacks are dropped in both onCreate and onDestroy.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Rows for the adapter. When this list is empty, onResume reloads through loadUsageStats;
     * otherwise it copies these rows into the adapter as they are.
     */
    val appStatsList = ArrayList<AppsStatsForBattery>()
    /**
     * Passed to BatteryLogAdapter and assigned to adapter.maxValue, and reset to 0 whenever the
     * list is cleared.
     */
    var statsTimestamp: Long = 0L

    companion object {
        /**
         * Checks the app op for this app's own uid and package. Only MODE_ALLOWED counts as
         * access, so every other mode, MODE_DEFAULT included, returns false.
         */
        fun hasUsageAccess(context: Context): Boolean {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val mode = appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                context.packageName
            )
            return mode == AppOpsManager.MODE_ALLOWED
        }
    }

    /**
     * Tints the ad border from the colour string in AdConfig. A blank string leaves the current
     * tint unchanged. A string that parseColor rejects, such as "red1", throws inside runCatching
     * and is only logged.
     */
    fun applyBorderTint() {
        runCatching {

            val isEnabled = AdConfig.isEnabled

            val borderColor = AdConfig.nativeBorderColor

            if (borderColor.isNotBlank()) {
                val color = android.graphics.Color.parseColor(borderColor)
                binding.nativeBorder.backgroundTintList = ColorStateList.valueOf(color)
            }
        }.onFailure {
            ViewUtils.logError("tag", it)
        }
    }

    /**
     * A config value of exactly 1 shows the border; any other value, such as 0 or 2, hides it. The
     * 0 and 8 passed here match View.VISIBLE and View.GONE.
     */
    fun updateNativeBorder() {

        val isEnabled = AdConfig.isEnabled
        val borderVisibility = AdConfig.nativeBorderVisibility


        if (borderVisibility == 1) {
            ViewUtils.applyVisibility(binding.nativeBorder, "nativeBorder", binding.nativeBorder, "<this>", 0)
        } else {
            ViewUtils.applyVisibility(binding.nativeBorder, "nativeBorder", binding.nativeBorder, "<this>", 8)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as? MainActivity)?.apply {
            val ctx = context
            if (ctx != null && "usage_fragment".isNotBlank()) {
                try {
                    // Analytics failures are caught and logged so screen logging cannot stop
                    // fragment creation.
                    val instance = FirebaseAnalytics.getInstance(ctx)
                    instance.logEvent("screen_view", bundleOf("screen_name" to "usage_fragment"))
                } catch (e: Throwable) {
                    ViewUtils.logError("tag", e)
                }
            }
        }

        // Starts each new instance with no pending handler work and no cached stats, so the first
        // onResume loads fresh data.
        handler.removeCallbacksAndMessages(null)
        appStatsList.clear()
        statsTimestamp = 0L
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the fragment manager attaches the returned root
        // itself.
        val view = inflater.inflate(R.layout.fragment_usage, container, false)
        // Each required child is looked up in turn; the first missing one aborts with its resource name
        var missingId = R.id.AppsRecycler
        // missingId always holds the id currently being looked up. When a lookup or cast yields
        // null, the block exits and the code below reports that id. Some views are looked up only
        // to confirm they exist and are not passed to the binding.
        run bind@{
            val appsRecycler = ViewBindings.findChildViewById<View>(view, missingId) as RecyclerView? ?: return@bind
            missingId = R.id.usageHeaderText
            val headerText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.usageHeaderSubText
            val headerSubText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.usageAllowRow
            ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? ?: return@bind
            missingId = R.id.allowPermission
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.admobContainer
            val admobContainer = ViewBindings.findChildViewById<View>(view, missingId) as FrameLayout? ?: return@bind
            missingId = R.id.goToSettingsButton
            val goToSettingsButton = ViewBindings.findChildViewById<View>(view, missingId) as Button? ?: return@bind
            missingId = R.id.usageHeaderDivider
            val headerDivider = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind
            missingId = R.id.usageDurationRow
            ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? ?: return@bind
            missingId = R.id.daysTv
            val daysTv = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.lineChart
            val lineChart = ViewBindings.findChildViewById<View>(view, missingId) as LineChart? ?: return@bind
            missingId = R.id.usageChartCard
            ViewBindings.findChildViewById<View>(view, missingId) as CardView? ?: return@bind
            missingId = R.id.usageChartDivider
            val chartDivider = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind
            missingId = R.id.durationHours
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.durationMinutes
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.loadingProgressBar
            val loadingProgressBar = ViewBindings.findChildViewById<View>(view, missingId) as LottieAnimationView? ?: return@bind
            missingId = R.id.nativeBorder
            val nativeBorder = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind
            missingId = R.id.nativeContainer
            val nativeContainer = ViewBindings.findChildViewById<View>(view, missingId) as ConstraintLayout? ?: return@bind
            missingId = R.id.nonPermissionLayout
            val nonPermissionLayout = ViewBindings.findChildViewById<View>(view, missingId) as CardView? ?: return@bind
            missingId = R.id.periodButtons
            val periodButtons = ViewBindings.findChildViewById<View>(view, missingId) as CardView? ?: return@bind
            missingId = R.id.premiumIcon
            val premiumIcon = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@bind
            missingId = R.id.usageSectionDivider
            val sectionDivider = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind
            missingId = R.id.usageSummaryText
            val summaryText = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.usageSummaryValue
            val summaryValue = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.usageTotalRow
            ViewBindings.findChildViewById<View>(view, missingId) as LinearLayout? ?: return@bind
            missingId = R.id.usageTotalLabel
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.scrollView
            ViewBindings.findChildViewById<View>(view, missingId) as ScrollView? ?: return@bind
            missingId = R.id.settingIcon
            val settingIcon = ViewBindings.findChildViewById<View>(view, missingId) as ImageView? ?: return@bind
            missingId = R.id.totalHours
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.totalMinutes
            ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind
            missingId = R.id.todayTv
            val todayTv = ViewBindings.findChildViewById<View>(view, missingId) as TextView? ?: return@bind

            // The layout root must be a NestedScrollView; any other root makes this cast throw.
            val root = view as NestedScrollView
            // The views go in the positional order of the binding constructor, so reordering these
            // arguments would swap fields of the same type.
            binding = FragmentUsageBinding(
                root,
                appsRecycler, headerText, headerSubText, admobContainer, goToSettingsButton,
                headerDivider, daysTv, lineChart, chartDivider, loadingProgressBar,
                nativeBorder, nativeContainer, nonPermissionLayout, periodButtons, premiumIcon,
                sectionDivider, summaryText, summaryValue, settingIcon, todayTv
            )
            return root
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The view model outlives this fragment, so its job is cancelled here; otherwise a running
     * load would keep calling back into a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        usageViewModel.job?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("list_Logs", "onDestroyView: ")

        // Detaching the adapter stops the recycler from holding it after the view is gone.
        // Clearing the list makes the next onResume reload instead of reusing the rows.
        binding.AppsRecycler.adapter = null
        appStatsList.clear()
        statsTimestamp = 0L

    }

    /**
     * Recreated on every onResume that has a context, using the current appStatsList and
     * statsTimestamp.
     */
    lateinit var adapter: BatteryLogAdapter
    var preferenceDataStore: PreferenceDataStore? = null

    var usageMap: Map<String, UsageStats> = emptyMap()
    private var registeredBackPressCallback: BackPressCallback? = null

    /**
     * Removes any earlier callback before adding the new one, so calls from both onViewCreated and
     * onResume leave one registered. The callback is bound to the view lifecycle and is skipped
     * while there is no view.
     */
    private fun registerBackCallback() {
        var backCallback = BackPressCallback(UsageFragmentAction(0, this), 1)
        registeredBackPressCallback?.remove()
        registeredBackPressCallback = backCallback
        val viewLifecycleOwner = if (view != null) viewLifecycleOwner else null
        viewLifecycleOwner?.let { requireActivity().onBackPressedDispatcher.addCallback(it, backCallback) }
    }

    /**
     * Order matters here: the back callback is registered before the access check. That way, even
     * without access, back handling is in place while the ad, loaders and list setup are skipped.
     */
    override fun onResume() {
        super.onResume()
        registerBackCallback()

        val currentContext = context
        if (currentContext == null || !hasUsageAccess(currentContext)) return

        // Returns true only if the active network reports Wi-Fi, cellular or Ethernet transport. A
        // missing ConnectivityManager or no active network gives false. This checks the transport
        // type, not whether the internet can actually be reached.
        fun hasNetwork(context: Context?): Boolean {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return false

            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false

            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        }

        // Native ad section; leaving it early still runs the rest of onResume
        run nativeAd@{
            // Offline or premium users get the container and border hidden, and the rest of the ad
            // block is skipped.
            if (!hasNetwork(context) || BillingHelper.isPremiumUser) {
                ViewUtils.applyContainerVisibility(binding.nativeContainer, "nativeContainer", binding.nativeContainer, "<this>", 8)
                ViewUtils.applyVisibility(binding.nativeBorder, "nativeBorder", binding.nativeBorder, "<this>", 8)
                return@nativeAd
            }

            // The container and the inner ad container both get 285dp, and the border gets 288dp
            // so it extends 3dp past the ad. applyDimension returns a float that toInt truncates:
            // at density 1.5, 285dp gives 427.5 and becomes 427px; at density 2, it gives 570px
            // with a 576px border.
            val nativeHeightDp = 285f
            binding.nativeContainer.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    nativeHeightDp,
                    resources.displayMetrics
                ).toInt()

            binding.admobContainer.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    nativeHeightDp,
                    resources.displayMetrics
                ).toInt()

            val borderHeightDp = nativeHeightDp + 3f
            binding.nativeBorder.layoutParams.height =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    borderHeightDp,
                    resources.displayMetrics
                ).toInt()

            adHeight = nativeHeightDp.toInt()
            adHeightDp = nativeHeightDp.toInt()

            // Requests a layout pass so the new heights take effect.
            binding.scrollView.requestLayout()

            // If an ad is already cached it is shown directly and no load is started; otherwise
            // the code below requests one.
            if (NativeAdManager.nativeAd != null) {

                applyBorderTint()
                updateNativeBorder()

                ViewUtils.applyContainerVisibility(binding.nativeContainer, "nativeContainer", binding.nativeContainer, "<this>", 0)

                activity?.let { act ->
                    try {
                        if (act is MainActivity) {
                            // The cached ad is drawn only while the scroll view is on screen and
                            // the fragment is visible. Otherwise the container is left visible but
                            // nothing is put into it in this call.
                            val isActivityReady = act is MainActivity && binding.scrollView.isShown && isVisible

                            if (isActivityReady) {
                                NativeAdManager.nativeAd?.let { cachedAd ->
                                    NativeAdManager.showNativeAd(
                                        cachedAd,
                                        binding.nativeContainer,
                                        binding.admobContainer,
                                        adHeightDp,
                                        FunctionDispatcher(8),
                                        48
                                    )
                                }
                            }

                        }

                    } catch (e: Exception) {
                        // Any failure while showing the ad hides both the container and the
                        // border.
                        e.printStackTrace()

                        ViewUtils.applyContainerVisibility(binding.nativeContainer, "nativeContainer", binding.nativeContainer, "<this>", 8)
                        ViewUtils.applyVisibility(binding.nativeBorder, "nativeBorder", binding.nativeBorder, "<this>", 8)
                    }
                }
                return@nativeAd
            }

            // No cached ad: the container is shown first and then filled by loadNativeAd, which is
            // given the activity and this fragment through NativeAdLambda.
            applyBorderTint()
            updateNativeBorder()

            ViewUtils.applyContainerVisibility(binding.nativeContainer, "nativeContainer", binding.nativeContainer, "<this>", 0)

            activity?.let { safeActivity ->
                NativeAdManager.loadNativeAd(
                    safeActivity,
                    binding.nativeContainer,
                    binding.admobContainer,
                    adHeight,
                    AdConfig.nativeAdId,
                    NativeAdLambda(2, safeActivity, this)
                )
            }
        }

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed; with
        // no view, none is added.
        val viewLifecycle = if (view != null) viewLifecycleOwner else null
        viewLifecycle?.let {
            BillingHelper.premiumState.observe(
                it,
                LiveDataObserverAdapter(UsageCallback(2, this))
            )
        }


        context?.let {
            val batteryManager = it.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            val callback = UsageCallback(1, this)
            // The charge counter is in microampere-hours (µAh) per BatteryManager and is passed to
            // measureBattery as the starting reading.
            val currentChargeSoc = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
            Log.d("TAG", "estimateRemainingTimeWithCurrentCharge: $currentChargeSoc")

            // These mutable holders are shared by reference with measureBattery so it can update
            // both values as it runs.
            val currentChargeDischarge = Ref.LongRef()
            val avgCurrent = Ref.LongRef()
            val viewLifecycle = if (view != null) viewLifecycleOwner else null
            // Runs off the main thread in the view's lifecycleScope, so it is cancelled when the
            // view is destroyed.
            viewLifecycle?.lifecycleScope?.launch(
                Dispatchers.Default
            ) { measureBattery(avgCurrent, batteryManager, currentChargeDischarge, currentChargeSoc, callback) }

        }
        (activity as MainActivity?)?.showAdIfConnected()

        // Starts as an empty list and is handed by reference to UsageDataLoader, which can replace
        // its element.
        val appsListRef = Ref.ObjectRef<List<BatteryLog>>().apply { element = ArrayList() }


        context?.let { safeContext ->
            CoroutineScope(Dispatchers.Default).launch {
                // The loader receives the launching coroutine scope along with the context, this
                // fragment and the list holder.
                UsageDataLoader(safeContext, this@UsageFragment, appsListRef).load(this)
            }
        }

        // Both period buttons use one UsageFragmentClick type that differs only in its last
        // argument, 0 or 1. A 1000 ms debounce drops rapid repeat taps.
        binding.todayTv.setOnClickListener(
            DebouncedClickListener(1000L, UsageFragmentClick(binding, this, 0))
        )

        binding.daysTv.setOnClickListener(
            DebouncedClickListener(1000L, UsageFragmentClick(binding, this, 1))
        )


        // Resets visibility before the decision below: the list hidden, the period buttons shown
        // and the no-permission card hidden.
        binding.apply {
            AppsRecycler.visibility = View.GONE
            periodButtons.visibility = View.VISIBLE
            nonPermissionLayout.visibility = View.GONE
        }

        context?.let {
            preferenceDataStore = PreferenceDataStore(it, 1)
            adapter = BatteryLogAdapter(appStatsList, it, statsTimestamp)
            binding.AppsRecycler.adapter = adapter
            binding.AppsRecycler.layoutManager = LinearLayoutManager(context)

            if (appStatsList.size == 0) {
                // On an empty cache the list stays hidden and range 1 is loaded.
                loadUsageStats(1)
            } else {
                runCatching {
                    // Cached rows exist, so the list is shown and the loading animation is hidden
                    // straight away.
                    binding.AppsRecycler.visibility = View.VISIBLE
                    binding.loadingProgressBar.visibility = View.GONE

                }.onFailure {
                    ViewUtils.logError("tag", it)
                }
                // Replaces the adapter's items with the cached rows and sets maxValue from
                // statsTimestamp, then rebinds every row.
                val currentList = adapter.items
                currentList.clear()
                currentList.addAll(appStatsList)
                adapter.maxValue = statsTimestamp
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Clears the old rows and cancels any previous load, so only the latest range runs. The new
     * load is launched in viewModelScope through InstalledAppsLoader, which reports back through
     * UsageRangeLoader for this range.
     */
    fun loadUsageStats(range: Int) {
        appStatsList.clear()
        val vm = usageViewModel
        val callback = UsageRangeLoader(range, this)

        vm.job?.cancel()

        // A reload more than two minutes after the previous one is flagged as a refresh
        val now = System.currentTimeMillis()
        // Example: if lastLoadTime is 1,000,000 and now is 1,100,000, the gap of 100,000 ms is
        // under 120,000, so shouldRefresh is false and lastLoadTime stays. At 1,130,000 the gap
        // reaches 130,000, so shouldRefresh is true and lastLoadTime moves to now. The window is
        // therefore measured from the last refresh, and abs also covers a clock set backwards.
        if (Math.abs(now - vm.lastLoadTime) >= 120000L) {
            vm.lastLoadTime = now
            vm.shouldRefresh = true
        } else {
            vm.shouldRefresh = false
        }
        vm.job = vm.viewModelScope.launch(Dispatchers.Default) { InstalledAppsLoader(vm, callback).load(this) }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The settings and premium icons use a longer 1200 ms debounce and different
        // UsageFragmentAction codes, 2 and 3.
        binding.settingIcon.setOnClickListener(
            DebouncedClickListener(1200L, UsageFragmentAction(2, this))
        )

        binding.premiumIcon.setOnClickListener(
            DebouncedClickListener(1200L, UsageFragmentAction(3, this))
        )

        // Fails with a ClassCastException when hosted outside MainActivity
        activity?.let { it as MainActivity }

        // With no context, access is assumed and the dialog is skipped.
        val hasPermission = context?.let { hasUsageAccess(it) } ?: true

        if (!hasPermission) {

            (activity as MainActivity).hideAdBuffers()

            // Inflated with no parent, because the dialog becomes its container through
            // setContentView.
            val dialogView = layoutInflater.inflate(R.layout.usage_permission_dialog, null)
            context?.let { dialog = SettingsDialog(it) }
            dialog.setOnDismissListener(DialogDismissListener(this, 1))
            dialog.setContentView(dialogView)
            // This is the button inside the dialog's own layout, not the binding's
            // goToSettingsButton, even though both share the same id.
            dialogView.findViewById<Button>(R.id.goToSettingsButton)
                .setOnClickListener(ActionClickListener(dialog, this))
            // The dialog can be closed by tapping outside or pressing back, and either way the
            // DialogDismissListener runs.
            dialog.setCanceledOnTouchOutside(true)
            dialog.setCancelable(true)
            dialog.show()
        }

        // Registers the back callback as soon as the view lifecycle owner exists; onResume later
        // replaces it with a fresh one.
        registerBackCallback()
    }
}
