/*
 * Sets up launch tracking for the language fragment. It creates an AppLaunchTracker, stores it as
 * the fragment's adsLoader, and on the first launch initializes OneSignal and logs in with a
 * random UUID. Once the home screen has been reached, it increments the launch count on an IO
 * coroutine.
 */
package app.onboarding

import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.onesignal.OneSignal
import tracking.AppLaunchTracker
import java.util.UUID

class InitAnalyticsCoroutine(
    private val fragment: LanguageFragment,
) {
    fun execute() {
        // Returns without doing anything while the fragment is not attached to a context.
        val context = fragment.context ?: return
        val appsFlyerLauncher = AppLaunchTracker(context)
        fragment.adsLoader = appsFlyerLauncher
        if (fragment.adsLoader?.launchCount() == 1) {
            OneSignal.initWithContext(context, "YOUR_APP_ID")
            val externalUserId = UUID.randomUUID().toString()
            OneSignal.login(externalUserId)
        }
        val preferences = fragment.adsLoader?.prefs
        // The count is incremented only after homeScreenReached has been stored as true in the
        // tracker's prefs, and the increment runs off the calling thread.
        if (preferences?.getBoolean("homeScreenReached", false) == true) {
            fragment.adsLoader
                ?.let { counter ->
                    CoroutineScope(Dispatchers.IO).launch {
                        counter.incrementLaunchCount()
                    }
                }
        }
    }
}
