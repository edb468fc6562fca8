package app.premium

import android.content.Context
import app.temperature.NetworkCallbackCollector

// --- helper: collect the callback flow built for this context ---
suspend fun Context.observeNetworkState() {
    // Suspends while the flow runs and discards every value it emits.
    NetworkCallbackCollector(this).collect { }
}
