/*
 * A centered dialog that lets the user pick a duration and a closing method from two collapsible
 * option lists. Its init block inflates the layout, fills both lists, and sets the current choices
 * from the "app_data" shared preferences. Each list click updates the matching selected field and
 * its value label. Confirm passes both selections to onDoneClicked, stores them through
 * PreferenceStore and then calls onSuccess. Every interaction is reported through logEvent.
 */
package settings

import adapter.OptionAdapter
import com.obbetor.devicetemperaturemonitor.R
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bindings.OnboardingBinding
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import app.state2.PreferenceStore

/**
 * The three callbacks run only from the button listeners set up in init. onDoneClicked receives
 * the duration first and the closing method second.
 */
open class ScheduleDialog(
    context: Context,
    private val onDoneClicked: (String, String) -> Unit,
    private val onSuccess: () -> Any?,
    private val onCancel: () -> Any?
) : Dialog(context) {


    private val resourceHelper = PreferenceStore(context)

    /**
     * Holds references to the value labels, option lists, selection rows and dividers, so callers
     * can reach those views after construction.
     */
    val viewHolder: OnboardingBinding
    private val durationAdapter: OptionAdapter
    private val closingMethodAdapter: OptionAdapter

    /**
     * Starts with the value read from shared preferences at the end of init. It changes on each
     * duration list click and is read when Confirm is pressed.
     */
    var selectedDuration: String
    var selectedClosingMethod: String

    private val emptyText = ""
    private val emptyLabel = ""
    /**
     * Being lazy, FirebaseAnalytics.getInstance is not called until the first logEvent call.
     */
    private val analytics: Lazy<FirebaseAnalytics?>

    init {
        analytics = lazy<FirebaseAnalytics?> { FirebaseAnalytics.getInstance(context) }
        val inflater = LayoutInflater.from(context)
        val mainView = inflater.inflate(R.layout.dialog_duration_and_closing, null, false)

        // Fails the same way a generated view binding does when the layout lacks a view
        fun <T : View> requireView(id: Int): T = mainView.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + mainView.resources.getResourceName(id))

        val btnConfirm = requireView<AppCompatButton>(R.id.btnConfirm)
        val btnDismiss = requireView<AppCompatButton>(R.id.btnDismiss)
        val durationLayout = requireView<ConstraintLayout>(R.id.layoutDuration)
        val closingLayout = requireView<ConstraintLayout>(R.id.layoutClosingMethod)
        val txtDurationTitle = requireView<AppCompatTextView>(R.id.txtEnterDuration)
        // These lookups keep no reference; they only make construction fail if any of these text
        // views is missing.
        requireView<AppCompatTextView>(R.id.scheduleText287)
        requireView<AppCompatTextView>(R.id.scheduleText288)
        requireView<AppCompatTextView>(R.id.scheduleText289)
        requireView<AppCompatTextView>(R.id.scheduleText28a)
        requireView<AppCompatTextView>(R.id.scheduleText28b)
        val durationValue = requireView<TextView>(R.id.durationValue)
        val closingValue = requireView<TextView>(R.id.closingMethodValue)
        val recyclerClosing = requireView<RecyclerView>(R.id.recyclerClosingMethodOptions)
        val closingSelectionLayout = requireView<ConstraintLayout>(R.id.layoutClosingMethodSelection)
        val recyclerDuration = requireView<RecyclerView>(R.id.recyclerDurationOptions)
        val durationSelectionLayout = requireView<ConstraintLayout>(R.id.layoutDurationSelection)
        val iconArrowDuration = requireView<AppCompatImageView>(R.id.iconArrowDurationMenu)
        val iconArrowClosing = requireView<AppCompatImageView>(R.id.iconArrowClosingMethodMenu)
        val txtClosingTitle = requireView<AppCompatTextView>(R.id.txtClosingMethodValues)
        val txtVideoSaved = requireView<AppCompatTextView>(R.id.txtHomeScreen)
        val txtNotificationTitle = requireView<AppCompatTextView>(R.id.txtNotification)
        val durationDivider = requireView<View>(R.id.durationDivider)
        val closingDivider = requireView<View>(R.id.closingDivider)
        val videoSavedDivider = requireView<View>(R.id.videoDivider)
        val notificationDivider = requireView<View>(R.id.notificationDivider)

        viewHolder = OnboardingBinding().apply {
            tvDurationValue = durationValue
            tvClosingMethodValue = closingValue
            rvClosingMethodOptions = recyclerClosing
            layoutClosingMethodSelection = closingSelectionLayout
            rvDurationOptions = recyclerDuration
            layoutDurationSelection = durationSelectionLayout
            dividerDuration = durationDivider
            dividerClosing = closingDivider
            dividerVideo = videoSavedDivider
            dividerNotification = notificationDivider
        }

        durationAdapter = OptionAdapter()
        // The closing-method list is built with showActionButtons = false, while the duration list
        // uses the adapter's default.
        closingMethodAdapter = OptionAdapter(showActionButtons = false)
        // These defaults are overwritten at the end of init by the stored values, which fall back
        // to the same strings when nothing is stored.
        selectedDuration = context.getString(R.string.manual)
        selectedClosingMethod = context.getString(R.string.close_on_background)

        setContentView(mainView)
        setCancelable(true)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog takes 90% of the screen width; on a 1080 px wide display that is (1080 *
            // 0.90).toInt() = 972 px. Its height wraps its content.
            val width = (this.context.resources.displayMetrics.widthPixels * 0.90).toInt()
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        // The order matters here. The callback sees the selections before they are stored,
        // onSuccess runs after they are stored, and the event is logged after dismiss.
        btnConfirm.setOnClickListener {
            onDoneClicked(selectedDuration, selectedClosingMethod)
            resourceHelper.setDurationPosition(selectedDuration)
            resourceHelper.setClosePostion(selectedClosingMethod)
            onSuccess()
            dismiss()
            logEvent("apply_clicked_settings_dialog")
        }

        // Cancel stores nothing, so the next dialog built reads the previously stored choices
        // again.
        btnDismiss.setOnClickListener {

            onCancel()
            dismiss()
            logEvent("cancel_clicked_settings_dialog")
        }

        // Tapping the row toggles the duration list between VISIBLE and GONE. Choosing an item
        // also hides it.
        durationSelectionLayout.setOnClickListener {

            recyclerDuration.visibility =
                if (recyclerDuration.visibility == View.VISIBLE) View.GONE else View.VISIBLE

            logEvent("enterDuration_button_clicked_settings_dialog")
        }

        closingSelectionLayout.setOnClickListener {

            recyclerClosing.visibility =
                if (recyclerClosing.visibility == View.VISIBLE) View.GONE else View.VISIBLE

            logEvent("closingMethod_dropdown_clicked_settings_dialog")
        }


        if (context != null) {

            recyclerDuration.layoutManager = LinearLayoutManager(context)
            recyclerDuration.adapter = durationAdapter
            // The list order here is the order the options appear in the dropdown.
            val durationOptions = listOf(
                context.getString(R.string.manual),
                context.getString(R.string._10s),
                context.getString(R.string._30s),
                context.getString(R.string._1m)
            )
            durationAdapter.submitList(durationOptions)

            // The log name embeds the option text, so each option produces its own event name
            // after logEvent normalises it.
            durationAdapter.setOnItemClickListener { selectedOption ->
                selectedDuration = selectedOption
                durationValue.text = selectedOption
                recyclerDuration.visibility = View.GONE
                logEvent("${selectedOption}_clicked_in_recyclerview_${context.getString(R.string.durations)}_settings_dialog"
                )
            }
        }

        if (context != null) {

            recyclerClosing.layoutManager = LinearLayoutManager(context)
            recyclerClosing.adapter = closingMethodAdapter
            val closingMethods = listOf(
                context.getString(R.string.close_on_background),
                context.getString(R.string.shake)
            )
            closingMethodAdapter.submitList(closingMethods)

            // This mirrors the duration handler: it stores the choice, shows it in the label and
            // collapses the list.
            closingMethodAdapter.setOnItemClickListener { selectedOption ->
                selectedClosingMethod = selectedOption
                closingValue.text = selectedOption
                recyclerClosing.visibility = View.GONE
                logEvent("${selectedOption}_clicked_in_recyclerview_${context.getString(R.string.closing_methods)}_settings_dialog")
            }
        }

        // Reads the key "item_duration_position" from the private "app_data" file. If the key is
        // absent, the "manual" string is used, so the label always shows a value.
        val savedDuration = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            .getString("item_duration_position", context.getString(R.string.manual)) as String
        selectedDuration = savedDuration
        durationValue.text = savedDuration

        // Reads "item_close_position" from the same file, falling back to the "close on
        // background" string.
        val savedClosingMethod = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            .getString("item_close_position", context.getString(R.string.close_on_background)) as String
        selectedClosingMethod = savedClosingMethod
        closingValue.text = savedClosingMethod


    }

    /**
     * Normalises the name by lowercasing it with the default locale, turning spaces into
     * underscores and trimming. It then sends one parameter whose key is that name and whose value
     * keeps only its letters and digits. For example, "Apply Clicked" becomes the event
     * "apply_clicked" with parameter value "applyclicked".
     */
    fun logEvent(event: String) {
        val modifiedEvent = event
            .lowercase(Locale.getDefault())
            .replace(' ', '_').trim()
        val bundle = Bundle().apply {
            putString(
                modifiedEvent,
                modifiedEvent.replace(" ", "_").filter { it.isLetterOrDigit() }
            )
        }

        // Nothing is logged if the lazy instance resolves to null.
        analytics.value?.logEvent(modifiedEvent, bundle)
    }

}
