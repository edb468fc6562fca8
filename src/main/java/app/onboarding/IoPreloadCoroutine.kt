package app.onboarding

import ads.NativeAdManager
import android.app.Activity
import android.content.Context
import app.temperature.AdConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Preloads the native ads of onboarding pages two and three while the language screen is open,
 * unless the splash already loaded them.
 */
class IoPreloadCoroutine(private val context: Context) {
    suspend fun execute() {
        val activity = context as? Activity ?: return
        withContext(Dispatchers.Main) {
            if (NativeAdManager.secondAd == null) {
                NativeAdManager.loadNativeAd(activity, AdConfig.adUnitIdOb2) { NativeAdManager.secondAd = it }
            }
            if (NativeAdManager.thirdAd == null) {
                NativeAdManager.loadNativeAd(activity, AdConfig.adUnitIdOb3) { NativeAdManager.thirdAd = it }
            }
        }
    }
}
