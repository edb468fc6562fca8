/*
 * Shows a charging-animation preview whose Lottie progress follows the shared battery level, with
 * a button that leads on to the next step. onCreateView looks up each required view by id into a
 * hand-built OnboardingBinding, and onViewCreated then reads that lateinit binding, so the two
 * must run in that order. Preferences live in prefs from onViewCreated until onDestroyView clears
 * them. The back action is registered again on every onResume, and AnimationPreviewBackAction
 * serves the system back press, the toolbar icon and the completion dialog's dismissal.
 */
package com.obbetor.devicetemperaturemonitor.presentation.animation_preview

import app.settings.SettingsAlertHelper
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import bindings.OnboardingBinding
import callbacks.DeferredListener
import app.charging.ui.ChargingViewModel
import app.temperature.DebouncedClickListener
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.databinding.LayoutPreviewToolbarBinding
import settings.ScheduleDialog
import app.state2.PreferenceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.ViewExtensions
import app.premium.BackPressCallback
import app.ui.listeners.AnimationPreviewBackAction
import app.ui.listeners.readBatteryLevel
import app.ui.listeners.LiveDataObserverAdapter
import app.monitoring.DelayedRunnable
import app.settings.SettingsViewModel

@Suppress("DEPRECATION")
class AnimationPreviewFragment : Fragment() {
    /**
     * Scoped to the activity through activityViewModels, so selectedPosition and batteryLevel are
     * the same instance that other fragments of that activity use.
     */
    val viewModel: ChargingViewModel by activityViewModels()
    val appViewModel: SettingsViewModel by activityViewModels()
    lateinit var binding: OnboardingBinding
    /**
     * Non-null only between onViewCreated, when a context was attached, and onDestroyView.
     */
    var prefs: PreferenceStore? = null

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    val handler = android.os.Handler(android.os.Looper.getMainLooper())
    var pendingCallback: DelayedRunnable? = null
    private var registeredBackPressCallback: BackPressCallback? = null

    /**
     * Registered as a property initializer during construction, which is before the fragment
     * reaches CREATED, as registerForActivityResult requires.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        DeferredListener(this, 1)
    )

    /**
     * Both analytics events are logged even when the fragment is detached; in that case context is
     * null and no dialog is built or shown.
     */
    fun showOverlayPermissionDialog() {
        SettingsAlertHelper.logEvent("screen_ovelay_permission_allowed")
        SettingsAlertHelper.logEvent("apply_setting_dialog_displayed")
        context?.let {
            ScheduleDialog(
                it,
                { _, _ ->
                    SettingsAlertHelper.logEvent("apply_setting_dialog_allowed")
                },
                {
                    // Reads the fragment's context property when the callback fires, not the it
                    // captured when the dialog was built.
                    SettingsAlertHelper.openOverlayPermissionScreen(context, permissionLauncher)
                },
                {

                }
            )
        }?.show()
    }

    // Finds a required child view or throws when the layout lacks it
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findRequiredView(id: Int, rootView: View): T =
        rootView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val rootView = inflater.inflate(R.layout.fragment_animation_preview, container, false)
        val lottieAnimation: LottieAnimationView = findRequiredView(R.id.lottieAnimation, rootView)
        val onboardingNext: AppCompatTextView = findRequiredView(R.id.onboardingNext, rootView)
        val permissionImage: AppCompatImageView = findRequiredView(R.id.permissionImage, rootView)
        val permissionNext: AppCompatTextView = findRequiredView(R.id.permissionNext, rootView)
        val permissionMessage: AppCompatTextView = findRequiredView(R.id.permissionMessage, rootView)
        val permissionSubMessage: View = findRequiredView(R.id.permissionSubMessage, rootView)
        val switchKeyboard: View = findRequiredView(R.id.switchKeyboard, rootView)
        val permissionBackIcon: AppCompatTextView = findRequiredView(R.id.backIcon, rootView)
        val permissionDisclaimer: AppCompatTextView = findRequiredView(R.id.permissionDisclaimer, rootView)
        val clPermissionView: View = findRequiredView(R.id.clPermission, rootView)
        // Wraps the clPermission container in its generated binding so that txtTitle and backIcon
        // can be reached in onViewCreated.
        val clPermissionObject = LayoutPreviewToolbarBinding.bind(clPermissionView)
        // Throws ClassCastException if the layout's root is anything other than a
        // ConstraintLayout.
        val cl = rootView as ConstraintLayout
        // Until this assignment, binding is uninitialized, and any access to it throws.
        binding = OnboardingBinding().apply {
            this.lottieAnimation = lottieAnimation
            this.onboardingNext = onboardingNext
            this.permissionImage = permissionImage
            this.permissionNext = permissionNext
            this.permissionMessage = permissionMessage
            this.permissionSubMessage = permissionSubMessage
            this.switchKeyboard = switchKeyboard
            this.permissionBackIcon = permissionBackIcon
            this.permissionDisclaimer = permissionDisclaimer
            this.clPermission = clPermissionObject
        }
        return cl
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes queued callbacks and messages whose token is pendingCallback; nothing is removed
        // while it is null.
        pendingCallback?.let { handler.removeCallbacksAndMessages(it) }
        // Dropped with the view, so the next onViewCreated builds a fresh store.
        prefs = null
    }

    override fun onResume() {
        super.onResume()
        // Handle back press - back to home
        registeredBackPressCallback?.remove()
        val backPressCallback = BackPressCallback(AnimationPreviewBackAction(this, 1), 1)
        registeredBackPressCallback = backPressCallback
        // viewLifecycleOwner throws when there is no view, so view is checked first; without a
        // view the callback is created but never added.
        val lifecycleOwner = if (view != null) viewLifecycleOwner else null
        if (lifecycleOwner != null) {
            // Tied to the view lifecycle, so the dispatcher drops the callback when the view is
            // destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(
                lifecycleOwner,
                backPressCallback
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            prefs = PreferenceStore(it)
        }

        context?.let { ctx ->
            // Set permission title text
            binding.clPermission.txtTitle.apply {
                text = ctx.getString(R.string.permission_overlay_message_title)
            }

            // Load back icon using Glide
            val backIcon = binding.clPermission.backIcon
            backIcon.context?.let { iconContext ->
                Glide.with(iconContext)
                    .load(R.drawable.ic_back_black)
                    .into(backIcon)
            }
        }
        // Reads first_position from the app_data preferences, defaulting to -1; the result is null
        // when prefs is null.
        val firstPosition = prefs?.let {
            it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("first_position", -1)
        }
        // Example: if first_position is stored as 3 and selectedPosition is 3, this is true; if
        // prefs is null, firstPosition is null and this is false.
        val isFirstPos = viewModel.selectedPosition == firstPosition
        // Set as soon as the preview view is created, before the user presses anything.
        MainActivity.chargingAnimationApplied = true
        // The label is continue_to_sounds only when interstitials are enabled and this is the
        // first position; otherwise it is continue_to_settings.
        binding.onboardingNext.text =
            if (MainActivity.interstitialEnabled && isFirstPos) {
                getString(R.string.continue_to_sounds)
            } else {
                getString(R.string.continue_to_settings)
            }
        // Set click listener on onboardingNext button
        binding.onboardingNext.setOnClickListener {
            ActionHandler.getInstance().execute(
                delay = 0L,
                onAction = {
                    if (!requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        val fragmentManager = requireActivity().supportFragmentManager
                        // A dialog is shown only while the activity is neither finishing nor
                        // destroyed and the fragment manager has not saved its state.
                        if (!fragmentManager.isStateSaved) {
                            // On dismissal, back action 2 runs first, then an interstitial is
                            // shown only when isFirstPos is true.
                            val dialog = CompletionDialog(
                                context = requireContext(),
                                onDismissListener = {
                                    AnimationPreviewBackAction(this@AnimationPreviewFragment, 2).invoke()
                                    // Handle dismiss action
                                    if (isFirstPos) ads.InterstitialAdManager.showInterstitial(
                                        requireActivity()
                                    )
                                }
                            )
                            dialog.show()

                        }
                    }
                }
            )

        }
        // The toolbar icon runs back action 0 through DebouncedClickListener with 600L; the system
        // back press uses action 1 and the dialog's dismissal uses action 2.
        binding.clPermission.backIcon.setOnClickListener(DebouncedClickListener(600L, AnimationPreviewBackAction(this, 0)))

        val observerOwner = if (this.view != null) viewLifecycleOwner else null
        if (observerOwner != null) {
            // Maps the level to animation progress: 45 becomes 0.45f and 100 becomes 1.0f; the Int
            // cast throws if any other type is emitted.
            viewModel.batteryLevel.observe(
                observerOwner,
                LiveDataObserverAdapter { level ->
                    binding.lottieAnimation.progress = (level as Int) / 100f
                })
        }
        // Only exceptions thrown while launching are caught here; failures inside the coroutine go
        // to the scope's exception handling instead.
        try {
            // Uses the fragment's lifecycleScope, not the view's, so it keeps running until the
            // fragment itself is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                DozeActivator(this@AnimationPreviewFragment).activateNow()
            }
        } catch (ex: Throwable) {
            ViewExtensions.logError("tag", ex)
        }

        // Schedule the action
        val scopeOwner = if (this.view != null) viewLifecycleOwner else null
        if (scopeOwner != null) {
            // Reads the battery level on the IO dispatcher; the job is cancelled when the view
            // lifecycle ends.
            scopeOwner.lifecycleScope.launch(Dispatchers.IO) {
                readBatteryLevel(this@AnimationPreviewFragment)
            }
        }
    }
}
