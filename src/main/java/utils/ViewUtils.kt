package utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsAlertHelper
import app.settings.ui.SelectionAdapter
import app.state2.PreferenceStore
import app.temperature.DebouncedClickListener
import app.temperature.DeviceUtils
import app.util.ViewExtensions
import app.welvatix.ChargingStateCollector
import com.bumptech.glide.Glide
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment

// View and context helpers of the charging animation screen.

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.clickWithDebounce(intervalMs: Long, action: () -> Unit) {
    setOnClickListener(DebouncedClickListener(intervalMs) { action() })
}

fun ImageView.loadWithGlide(resId: Int) {
    Glide.with(this).load(resId).into(this)
}

fun Context.isChargingServiceRunning(): Boolean = DeviceUtils.isChargingServiceRunning(this)

fun logDebug(message: String?) = DeviceUtils.logDebug(message)

fun logError(throwable: Throwable) = ViewExtensions.logError("tag", throwable)

fun String.logEvent() = SettingsAlertHelper.logEvent(this)

/**
 * Pops back to destination id when it is on the back stack, else pops the current screen.
 */
fun NavController.safePop(id: Int) {
    if (!popBackStack(id, false)) popBackStack()
}

/**
 * Shows the animations in a two-column grid (SelectionAdapter), the saved one ticked; a tap picks
 * one (ChargingStateCollector 0).
 */
fun RecyclerView.recycleV1(animations: List<Any>, cache: HashMap<String, Any>, activity: Activity) {
    val selected = PreferenceStore(activity).getInt("first_position", 0)
    layoutManager = GridLayoutManager(activity, 2)
    adapter = SelectionAdapter(selected, ArrayList(animations)) { position, animation ->
        cache[position.toString()] = animation
        ChargingStateCollector(FragmentManager.findFragment<ChargingAnimationFragment>(this), 0).invoke(position, animation)
    }
}
