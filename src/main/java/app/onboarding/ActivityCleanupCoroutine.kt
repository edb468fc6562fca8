package app.onboarding

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.settings.SettingsViewModel

/**
 * After a language change from Settings: goes back to Settings and recreates the activity, so
 * MainActivity.attachBaseContext applies the saved language.
 */
class ActivityCleanupCoroutine(private val activity: FragmentActivity) {
    suspend fun execute() {
        ViewModelProvider(activity)[SettingsViewModel::class.java].goBack()
        activity.recreate()
    }
}
