/*
 * Applies a chosen theme in four steps: it saves it under "theme", rebinds the settings theme
 * card, sets the night mode, then waits two seconds and recreates the activity if it is a
 * MainActivity.
 */
package app.settings

import android.app.UiModeManager
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import kotlinx.coroutines.delay

internal class ThemeApplier(
    private val theme: Int,
    private val settingsFragment: SettingFragment,
) {
    suspend fun apply() {
        Log.d("FragmentSettingsBinding", "setupTheme: $theme")
        settingsFragment.preferences?.save(theme, "theme")
        settingsFragment.bindThemeCard(settingsFragment.binding)
        settingsFragment.context?.let { ctx ->
            try {
                // From API 31 on, the UiModeManager path turns -1 into MODE_NIGHT_AUTO, while
                // older versions pass the raw value to AppCompat. Any exception is dropped, so the
                // delay and recreate still run.
                if (Build.VERSION.SDK_INT >= 31) {
                    (ctx.getSystemService("uimode") as UiModeManager)
                        .setApplicationNightMode(if (theme == -1) UiModeManager.MODE_NIGHT_AUTO else theme)
                } else {
                    AppCompatDelegate.setDefaultNightMode(theme)
                }
            } catch (e: Exception) {}
        }
        delay(2000L)
        (settingsFragment.activity as? MainActivity)?.recreate()
    }
}
