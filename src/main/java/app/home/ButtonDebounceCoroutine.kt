package app.home

import android.widget.CompoundButton
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Disables the button for one second to absorb repeated taps; call it on the main thread.
 */
suspend fun buttonDebounce(switchCompat: CompoundButton) {
    switchCompat.isEnabled = false

    // Keep the button disabled for 1 second
    delay(1.seconds)

    // Re-enable the switch after debounce
    switchCompat.isEnabled = true
}
