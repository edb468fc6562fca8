package runnables

import ads.InterstitialAdManager
import androidx.fragment.app.FragmentActivity

/** Loads the next interstitial once the capping delay after the last one is nearly over. */
class ReloadRunnable(private val activity: FragmentActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (!activity.isFinishing && !activity.isDestroyed) InterstitialAdManager.loadInterstitialAd(activity)
    }
}
