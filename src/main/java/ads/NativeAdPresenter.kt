package ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.NativeAd

/** Shows the native ad of the home exit dialog; the loaded exit ad is kept across dialogs. */
class NativeAdPresenter(val activity: Activity) {

    // The pending check of Home's exit dialog while a load is in flight (tasks.RetryRunnable)
    var retryRunnable: Runnable? = null

    companion object {
        @JvmField var lastNativeAd: NativeAd? = null
        var cachedAd by this::lastNativeAd
        var isLoading = false
        var isPopulating = false
    }

    fun showAd(ad: NativeAd?, adLayout: View, adContainer: ViewGroup, onShown: (Boolean) -> Any?) {
        isPopulating = true
        NativeAdManager.showNativeAd(ad, adLayout, adContainer, 200, onShown)
        isPopulating = false
    }

    fun populateNativeAd(ad: NativeAd?, adLayout: View, adContainer: ViewGroup, onShown: (Boolean) -> Any?) =
        showAd(ad, adLayout, adContainer, onShown)
}
