package app.premium

import kotlinx.coroutines.delay

// --- helper: half second delay ---
suspend fun halfSecondDelay() {
    // Suspends for 500 ms without blocking the thread.
    delay(500)
}
