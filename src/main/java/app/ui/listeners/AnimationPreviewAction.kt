/*
 * Bundles several UI callbacks into one no-argument function. caseIndex picks the action, and
 * target and argument are cast to the types that case expects. Case 0 saves the preview choice,
 * starts the charging animation service if it is not running, and goes home. Case 1 totals the
 * empty-folder sizes into live data, and case 2 forwards a string to TemperatureFragment. Case 3
 * unregisters a network callback. Cases 5 and 6 apply a closing-method or duration choice in
 * ScheduleDialog and log it. A wrong type for a case throws ClassCastException on invoke, and any
 * other index returns Unit.
 */
package app.ui.listeners

import app.util.ViewExtensions
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.tallalia.JunkCleanViewModel
import app.temperature.DeviceUtils
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService
import androidx.core.content.ContextCompat
import app.navigation.NavigationHelper
import options.ClosingMethodHolder
import settings.ScheduleDialog
import adapter.OptionAdapter

class AnimationPreviewAction(
    private val caseIndex: Int,
    private val target: Any?,
    private val argument: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            // The selected position and the "off" flag are saved before the service check, so both
            // are stored even when the service is already running or fails to start.
            0 -> run {
                ( target as AnimationPreviewFragment).prefs?.put(
                    ( target as AnimationPreviewFragment).viewModel.selectedPosition,
                    "first_position"
                )
                ( target as AnimationPreviewFragment).prefs?.put(true, "off")
                val c = argument as Context
                // The service starts only if it is not already running. On Android O and later a
                // foreground-service start is used, because plain background starts are restricted
                // there.
                if (!DeviceUtils.isChargingServiceRunning(c)) {
                    val serviceIntent = Intent(c, ChargingAnimationService::class.java)
                    // A failed start is only logged, and navigation home still happens afterwards.
                    try {
                        ( target as AnimationPreviewFragment).context?.let { c2 ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ContextCompat.startForegroundService(c2, serviceIntent)
                            } else {
                                c2.startService(serviceIntent)
                            }
                        }
                    } catch (e: Throwable) {
                        DeviceUtils.logDebug(e.localizedMessage)
                    }
                }
                NavigationHelper.navigate(( target as AnimationPreviewFragment), ( target as AnimationPreviewFragment).appViewModel, R.id.homeFragment, null, 26)
                Unit
            }
            // depth is set and the argument callback runs before summing, so the total reflects
            // emptyFolderSizes as the callback leaves it. For example, sizes 100, 250 and 0 post
            // 350, and an empty list posts 0.
            1 -> run {
                ( target as JunkCleanViewModel).depth = 11
                ( argument as () -> Any?).invoke()
                val total = ( target as JunkCleanViewModel).totalSizeLive
                var sum = 0L
                for (s in ( target as JunkCleanViewModel).emptyFolderSizes) {
                    sum += s
                }
                // postValue may be called off the main thread, and observers receive the total
                // later on the main thread.
                total.postValue(sum)
                Unit
            }
            2 -> run {
                val nextDate = argument as String
                ( target as TemperatureFragment).handleSelection(nextDate)
                Unit
            }
            3 -> run {
                val callback = argument as ConnectivityManager.NetworkCallback
                ( target as ConnectivityManager).unregisterNetworkCallback(callback)
                Unit
            }
            5 -> run {
                // A null holder makes the case a no-op, and a non-null holder must be a
                // ClosingMethodHolder.
                val holder = ( target as OptionAdapter).holder
                ( holder as ClosingMethodHolder?)?.let { option ->
                    val newValue = argument as String
                    val dialog = option.dialog as ScheduleDialog
                    dialog.selectedClosingMethod = newValue
                    (dialog.viewHolder.closingMethodText as AppCompatTextView).setText(newValue)
                    // Collapse the spinner list
                    (dialog.viewHolder.spinnerClosingMethod as RecyclerView).setVisibility(View.GONE)
                    val button = dialog.viewHolder.spinnerClosingMethodButton as ConstraintLayout
                    // After the list is hidden, its button is shown again so the user can reopen
                    // the choices.
                    ViewExtensions.setVisibilityChecked(button, "spinnerClosingMethodButton", button, "<this>", 0)
                    // The value is compared with localized string resources, so logging follows
                    // the labels of the current locale. A value matching neither is stored and
                    // shown but not logged.
                    if (newValue == dialog.context.getString(R.string.single_tap)) {
                        dialog.logEvent("singletaphide_clicked")
                    } else if (newValue == dialog.context.getString(R.string.double_tap_hide)) {
                        dialog.logEvent("doubletaphide_clicked")
                    }
                }
                Unit
            }
            // Same flow as case 5, for the duration spinner: store the value, show it, collapse
            // the list, restore the button, then log one of four events.
            6 -> run {
                val holder = ( target as OptionAdapter).holder
                ( holder as ClosingMethodHolder?)?.let { option ->
                    val newValue = argument as String
                    val dialog = option.dialog as ScheduleDialog
                    dialog.selectedDuration = newValue
                    (dialog.viewHolder.durationText as AppCompatTextView).setText(newValue)
                    // Collapse the spinner list
                    (dialog.viewHolder.spinnerDuration as RecyclerView).setVisibility(View.GONE)
                    val button = dialog.viewHolder.spinnerDurationButton as ConstraintLayout
                    ViewExtensions.setVisibilityChecked(button, "spinnerDurationButton", button, "<this>", 0)
                    if (newValue == dialog.context.getString(R.string._10_sec)) {
                        dialog.logEvent("10sec_clicked")
                    } else if (newValue == dialog.context.getString(R.string._30_sec)) {
                        dialog.logEvent("30sec_clicked")
                    }else if (newValue == dialog.context.getString(R.string._1_min)) {
                        dialog.logEvent("1min_clicked")
                    }else if (newValue == dialog.context.getString(R.string.always)) {
                        dialog.logEvent("always_clicked")
                    }
                }
                Unit
            }
            else -> Unit
        }
    }
}
