package temperature.callbacks

import android.widget.CompoundButton
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

// Keeps the button disabled for one second
class ButtonDebounceCoroutine(private val button: CompoundButton) {
    /**
     * Touches the view, so it runs on the main thread. A cancellation during the delay leaves the
     * button disabled.
     */
    suspend fun run() {
        button.setEnabled(false)
        delay(1.seconds)
        button.setEnabled(true)
    }
}
