/*
 * Waits 15 seconds, reads the charge counter and derives a value from it and nowMs, then reports
 * that value through the callback on the main thread.
 */
package app.battery.usage

import android.os.BatteryManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun measureBattery(
    battStart: Ref.LongRef,
    bm: BatteryManager,
    diffMs: Ref.LongRef,
    nowMs: Long,
    callback: (Long) -> Unit,
) {
    delay(15_000)
    battStart.element = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
    diffMs.element = nowMs - battStart.element
    val battEnd = Ref.LongRef()
    withContext(Dispatchers.Main) {
        // A difference of zero or less reports 0 and skips the division.
        if (diffMs.element > 0) {
            // Integer division runs before the multiplication by 15, so the quotient is truncated
            // first.
            battEnd.element = battStart.element / diffMs.element * 15
            callback(battEnd.element)
        } else {
            callback(0L)
        }
    }
}
