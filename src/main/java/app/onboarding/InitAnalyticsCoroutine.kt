package app.onboarding

import app.temperature.IncrementLaunchCountAction
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sdk.SdkHolder
import tracking.AppLaunchTracker
import java.util.UUID

class InitAnalyticsCoroutine(
    private val fragment: LanguageFragment,
) {
    fun execute() {
        // Without a context nothing is set, including adsLoader.
        val context = fragment.context ?: return
        val appsFlyerLauncher = AppLaunchTracker(context)
        fragment.adsLoader = appsFlyerLauncher
        // The SDK is initialized, and logged in with a fresh random id, only when the launch count
        // is 1.
        if (fragment.adsLoader?.launchCount() == 1) {
            SdkHolder.lazySdk.value.initWithContext(context, "YOUR_APP_ID")
            val externalUserId = UUID.randomUUID().toString()
            SdkHolder.lazySdk.value.login(externalUserId)
        }
        val preferences = fragment.adsLoader?.prefs
        // The count is incremented only after the home screen was reached. The new scope is not
        // tied to the fragment's lifecycle.
        if (preferences?.getBoolean("homeScreenReached", false) == true) {
            fragment.adsLoader
                ?.let { counter ->
                    CoroutineScope(Dispatchers.IO).launch {
                        IncrementLaunchCountAction(counter).execute()
                    }
                }
        }
    }
}
