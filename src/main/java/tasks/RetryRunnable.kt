package tasks

import ads.NativeAdPresenter
import android.os.Handler

/**
 * Waits for the exit-dialog ad load already in flight: checks again on [handler] while
 * NativeAdPresenter is loading, then tells [onResult] whether an ad is cached. [kind] 7 is Home's
 * exit dialog.
 */
class RetryRunnable(
    private val helper: NativeAdPresenter,
    private val onResult: (Boolean) -> Any?,
    private val handler: Handler,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (NativeAdPresenter.isLoading && NativeAdPresenter.cachedAd == null) {
            handler.postDelayed(this, 100L)
            return
        }
        helper.retryRunnable = null
        onResult(NativeAdPresenter.cachedAd != null)
    }
}
