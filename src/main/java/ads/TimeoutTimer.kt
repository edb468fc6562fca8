package ads

import android.os.Handler
import android.os.Looper
import appCounter.DialogHelper

/** Gives up on an app-open ad load that takes longer than timeoutMillis, so a later start can retry. */
class TimeoutTimer(private val manager: AppOpenManager, private val timeoutMillis: Int) {
    private val handler = Handler(Looper.getMainLooper())
    private val onTimeout = Runnable {
        AppOpenManager.log("AppOpenAd load timed out")
        manager.isLoading = false
        DialogHelper.dialog?.dismiss()
        DialogHelper.dialog = null
    }

    fun start() {
        handler.removeCallbacks(onTimeout)
        handler.postDelayed(onTimeout, timeoutMillis.toLong())
    }

    fun cancel() = handler.removeCallbacks(onTimeout)
}
