package app.premium

import kotlinx.coroutines.delay

// --- helper: 2.2 seconds delay ---
suspend fun twoPointTwoSecondDelay() {
    // Suspends for 2200 ms without blocking the thread.
    delay(2200)
}
