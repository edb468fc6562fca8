package ads

import androidx.fragment.app.FragmentActivity
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Waits briefly, then shows the interstitial on the main thread unless the app is paused
suspend fun splashInterstitialDelay(
    context: FragmentActivity,
    onResult: (String) -> Unit,
) {
    // The wait happens off the main thread. The show runs on Main afterwards.
    delay(700)
    withContext(Dispatchers.Main) {
        // While the app is paused, nothing is shown. Only the loading dialog is closed.
        if (MainActivity.isPaused) {
            MainActivity.firstLaunch = true
            try {
                if (!context.isFinishing && !context.isDestroyed) {
                    LoadingDialog.dialog?.dismiss()
                }
                LoadingDialog.dialog = null
            } catch (_: java.lang.IllegalArgumentException) {
            }
        } else {
            // If interstitialAd is null, neither the show nor the callback assignment happens.
            InterstitialAdManager.interstitialAd?.fullScreenContentCallback =
                InterstitialCallback(context, onResult, 0)
            InterstitialAdManager.interstitialAd?.show(context)
            try {
                if (!context.isFinishing && !context.isDestroyed) {
                    LoadingDialog.dialog?.dismiss()
                }
                LoadingDialog.dialog = null
            } catch (_: java.lang.IllegalArgumentException) {
            }
        }
    }
}
