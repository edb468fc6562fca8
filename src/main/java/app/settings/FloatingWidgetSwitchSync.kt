package app.settings

import android.provider.Settings
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment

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

