/*
 * Nothing here inflates or looks up views: each lateinit field must be assigned before it is first
 * read. The get() aliases read their field on every access rather than copying it, so they follow
 * any reassignment. Reading either a field or an alias before that assignment throws
 * UninitializedPropertyAccessException.
 */
package bindings

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.obbetor.devicetemperaturemonitor.databinding.LayoutPreviewToolbarBinding

/**
 * View holder filled by hand: AnimationPreviewFragment's views (fragment_animation_preview) and
 * ScheduleDialog's (dialog_duration_and_closing). The helpers name some views differently; those
 * names read the same views.
 */
class OnboardingBinding {
    // AnimationPreviewFragment
    lateinit var lottieAnimation: LottieAnimationView
    lateinit var onboardingNext: AppCompatTextView
    lateinit var permissionImage: AppCompatImageView
    lateinit var permissionNext: AppCompatTextView
    lateinit var permissionMessage: AppCompatTextView
    lateinit var permissionSubMessage: View
    lateinit var switchKeyboard: View
    lateinit var permissionBackIcon: AppCompatTextView
    lateinit var permissionDisclaimer: AppCompatTextView
    /**
     * clPermission holds a nested binding object, not a view, so callers reach the included
     * layout's views through its fields.
     */
    lateinit var clPermission: LayoutPreviewToolbarBinding
    val animationView get() = lottieAnimation
    /**
     * batteryPercentText and titleText both return permissionMessage, so text written through one
     * replaces what the other wrote.
     */
    val batteryPercentText get() = permissionMessage
    val titleText get() = permissionMessage
    val lowBatteryIcon get() = permissionImage

    // ScheduleDialog
    lateinit var tvDurationValue: TextView
    lateinit var tvClosingMethodValue: TextView
    lateinit var rvClosingMethodOptions: RecyclerView
    lateinit var layoutClosingMethodSelection: ConstraintLayout
    lateinit var rvDurationOptions: RecyclerView
    lateinit var layoutDurationSelection: ConstraintLayout
    lateinit var dividerDuration: View
    lateinit var dividerClosing: View
    lateinit var dividerVideo: View
    lateinit var dividerNotification: View
    val durationText get() = tvDurationValue
    val closingMethodText get() = tvClosingMethodValue
    /**
     * The spinner-named aliases return RecyclerViews and ConstraintLayouts, so callers use adapter
     * and click APIs on them, not Spinner ones.
     */
    val spinnerDuration get() = rvDurationOptions
    val spinnerClosingMethod get() = rvClosingMethodOptions
    val spinnerDurationButton get() = layoutDurationSelection
    val spinnerClosingMethodButton get() = layoutClosingMethodSelection
}
