package app.settings

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService

/**
 * The widget switch shows "floatingWidget" only while the overlay permission is held; without it
 * the stored flag is cleared.
 */
class FloatingWidgetSwitchSync(val fragment: SettingFragment) {
    suspend fun sync() {
        val context = fragment.context ?: return
        val enabled = fragment.settingsPrefs?.getBoolean("floatingWidget", false) == true
        if (enabled && !Settings.canDrawOverlays(context)) {
            fragment.settingsPrefs?.put(false, "floatingWidget")
            fragment.binding.floatingWidgetLayout.switchView.isChecked = false
        }
    }
}

/**
 * Starts the floating temperature widget when the overlay permission is held.
 */
fun startFloatingWidget(activity: Activity) {
    if (Settings.canDrawOverlays(activity)) {
        activity.startService(Intent(activity, FloatingService::class.java))
    }
}
