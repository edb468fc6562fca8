/*
 * Shows a feedback screen that turns the checked topic chip and the typed message into an
 * email-compose intent, with an optional native ad above the form. onCreate logs a screen-view
 * analytics event when the host is MainActivity. onViewCreated checks connectivity, remote ad
 * flags and premium status, sizes the ad containers, then asks NativeAdManager to fill them,
 * hiding them if loading fails. A collector on the activity-scoped SettingsViewModel hides the ad
 * if the user turns premium, and both the header back icon and system back navigate up.
 */
package com.obbetor.devicetemperaturemonitor.presentation.feedback

import ads.NativeAdManager
import app.billing.BillingHelper
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.databinding.FragmentFeedbackBinding
import app.util.ViewExtensions
import app.settings.SettingsViewModel

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import androidx.core.os.bundleOf
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.google.android.material.chip.Chip
import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.coroutines.launch

class FeedbackFragment : Fragment() {

    val viewModel: SettingsViewModel by activityViewModels()

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentFeedbackBinding

    // Ad height state — default 125 (small)
    var adHeight = 125
    var savedAdHeight = 125

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        if (activity is MainActivity) {
            val context = context
            val screenName = "feedback_fragment"
            if (context != null && !screenName.isBlank()) {
                // Analytics failures are caught and logged so they cannot break fragment creation.
                try {
                    val analytics = FirebaseAnalytics.getInstance(context)
                    analytics.logEvent("screen_view", bundleOf("screen_name" to screenName))
                } catch (e: Throwable) {
                    ViewExtensions.logError("tag", e)
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentFeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities =
            connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Counts as online only if the active network has Wi-Fi, cellular or Ethernet transport; a
        // null context or no active network gives false, so the ad is skipped.
        val isConnected = capabilities != null && (
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            )
        // The ad is shown only when online, feedbackNativeMode is 1 and the user is not premium.
        if (isConnected && AdConfig.feedbackNativeMode == 1 && !BillingHelper.isPremiumUser) {
            // Layout type 0 selects the large 285dp ad and any other value the small 125dp one;
            // the border is 3dp taller than the containers, e.g. at density 2.0 the containers get
            // 570px and the border 576px.
            if (AdConfig.nativeLayoutType == 0) {
                binding.nativeContainer.layoutParams.height =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics)
                        .toInt()
                binding.admobContainer.layoutParams.height =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 285f, resources.displayMetrics)
                        .toInt()
                binding.nativeBorder.layoutParams.height =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288f, resources.displayMetrics)
                        .toInt()
                // adHeight stays in dp and is passed to loadNativeAd below.
                adHeight = 285
                savedAdHeight = 285
            } else {
                binding.nativeContainer.layoutParams.height =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125f, resources.displayMetrics)
                        .toInt()
                binding.admobContainer.layoutParams.height =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125f, resources.displayMetrics)
                        .toInt()
                binding.nativeBorder.layoutParams.height =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128f, resources.displayMetrics)
                        .toInt()
                adHeight = 125
                savedAdHeight = 125
            }
            // Re-runs layout so the new heights take effect.
            binding.root.requestLayout()
            binding.nativeContainer.isVisible = true
            applyBorderTint()
            updateNativeBorder()
            // The callback's Boolean argument reports success; false hides both the container and
            // the border.
            activity?.let { safeActivity ->
                NativeAdManager.loadNativeAd(
                    safeActivity,
                    binding.nativeContainer,
                    binding.admobContainer,
                    adHeight,
                    AdConfig.nativeAdUnitId,
                ) { heightPx ->
                    if (!heightPx) {
                        binding.nativeContainer.isVisible = false
                        binding.nativeBorder.isVisible = false
                    }
                }
            }
        } else {
            // Offline, ads disabled or premium: nothing is loaded and both views stay hidden.
            binding.nativeContainer.isVisible = false
            binding.nativeBorder.isVisible = false
        }

        (if (this.view != null) viewLifecycleOwner else null)?.lifecycleScope?.launch {
            // Runs while the view exists and only ever hides the ad; a false value never shows it
            // again.
            viewModel.isPremiumUser.collect { isPremium ->
                if (isPremium) {
                    binding.nativeContainer.isVisible = false
                    binding.nativeBorder.isVisible = false
                }
            }
        }

        binding.header.tvTitle.text = context?.getString(R.string.setting_feedback)
        // While the message field is touched, the parent is asked not to intercept so the field
        // can scroll its own text; this is released on ACTION_UP, and returning false lets the
        // field still handle the event.
        binding.message.setOnTouchListener { view, event ->
            if (view.id == R.id.message) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }

        binding.apply {
            buttonSubmit.setOnClickListener {
                // With no chip checked, checkedChipId matches no view, so the topic becomes an
                // empty string.
                val topic = chipGroup.findViewById<Chip>(chipGroup.checkedChipId)?.text?.toString().orEmpty()
                val feedbackText = message.text.toString().trim()
                // Nothing is sent only when both topic and text are empty; either one alone is
                // enough.
                if (topic.isEmpty() && feedbackText.isEmpty()) return@setOnClickListener
                // A bare mailto: URI limits the chooser to email apps and leaves the recipient to
                // the user.
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                    .putExtra(Intent.EXTRA_SUBJECT, topic)
                    .putExtra(Intent.EXTRA_TEXT, feedbackText)
                // runCatching swallows the exception thrown when no app can handle the intent.
                runCatching { root.context.startActivity(emailIntent) }
            }
            header.ivBack.setOnClickListener {
                findNavController().navigateUp()
            }
        }

        // Enabled from the start and bound to viewLifecycleOwner, so it is removed when the view
        // is destroyed.
        val backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        }
        (if (this.view != null) viewLifecycleOwner else null)?.let { owner ->
            requireActivity().onBackPressedDispatcher.addCallback(owner, backPressedCallback)
        }
    }

    /**
     * The border is visible only for borderStyle 1; any other value hides it.
     */
    fun updateNativeBorder() {
        if (AdConfig.borderStyle == 1) binding.nativeBorder.isVisible = true
        else binding.nativeBorder.isVisible = false
    }

    /**
     * A null or blank color leaves the existing tint; a malformed string makes Color.parseColor
     * throw IllegalArgumentException, which is not caught here.
     */
    fun applyBorderTint() {
        val colorString = AdConfig.borderColor
        if (!colorString.isNullOrBlank()) {
            val colorStateList = ColorStateList.valueOf(Color.parseColor(colorString))
            binding.nativeBorder.backgroundTintList = colorStateList
        }
    }
}
