/*
 * Turns a day count into a millisecond window and sums foreground time for it on a background
 * coroutine, then hands completion to the fragment's callback.
 */
package app.battery.usage

import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UsageRangeLoader(val type: Int, val fragment: UsageFragment) :
    Function0<Unit> {
    override fun invoke() {
        // Range in milliseconds: one day or seven days
        val range: Long
        when(type) {
            1 -> {
                range = 86400000L
            }
            7 -> {
                range = 604800000L
            }
            else -> {
                // Any type other than 1 or 7 gives a zero-length range.
                range = 0
            }
        }
        val job = CoroutineScope(Dispatchers.IO).launch {
            sumForegroundTime(fragment, Ref.LongRef().apply { element = range })
        }
        // The callback runs when the job ends, whether it finishes normally, is cancelled or
        // fails.
        job.invokeOnCompletion(UsageCallback(0, fragment))
    }
}
