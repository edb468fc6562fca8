/*
 * Represents a point on a monotonic clock as a raw nanosecond reading and measures durations
 * relative to it. Long.MAX_VALUE and Long.MIN_VALUE act as plus and minus infinity: plus saturates
 * to them instead of wrapping, and differences involving them give infinite Durations. elapsedNow
 * measures against MonotonicTimeSource.read(), and minus accepts only another ValueTimeMark.
 */
package app.time

import kotlin.time.ComparableTimeMark
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.nanoseconds

public class ValueTimeMark public constructor(private val reading: Long) : ComparableTimeMark {
    override fun elapsedNow(): Duration = adjustReading(reading)
    override fun plus(duration: Duration): ValueTimeMark = ValueTimeMark(saturatingAdd(reading, duration))
    /**
     * A mark of any other ComparableTimeMark class is rejected with IllegalArgumentException
     * instead of being measured.
     */
    override operator fun minus(other: ComparableTimeMark): Duration = elapsedFrom(other as? ValueTimeMark ?: throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $other"))

    override fun equals(other: Any?): Boolean {
        return other is ValueTimeMark && reading == other.reading
    }

    override fun hashCode(): Int {
        return reading.hashCode()
    }

    override fun toString(): String {
        return "ValueTimeMark(reading=$reading)"
    }

    private infix fun elapsedFrom(other: ValueTimeMark): Duration {
        // Two equal infinite readings are zero apart; otherwise an infinite other lies infinitely
        // far the opposite way, so other at MAX gives -INFINITE.
        return if (other.reading.isInfinite) {
            if (reading == other.reading) Duration.ZERO else -infinityOfSign(other.reading)
        } else if (reading.isInfinite) {
            infinityOfSign(reading)
        } else {
            saturatingFiniteDiff(reading, other.reading)
        }
    }

    private fun adjustReading(raw: Long): Duration {
        val now = MonotonicTimeSource.read()
        // A mark at MAX lies infinitely in the future, so its elapsed time is -INFINITE.
        return if (raw.isInfinite) -infinityOfSign(raw) else saturatingFiniteDiff(now, raw)
    }

    private fun infinityOfSign(value: Long): Duration = if (value < 0) -Duration.INFINITE else Duration.INFINITE

    private fun saturatingAdd(value: Long, duration: Duration): Long {
        if (value.isInfinite) return value
        if (duration.isInfinite()) return if (duration.isNegative()) Long.MIN_VALUE else Long.MAX_VALUE
        val delta = duration.inWholeNanoseconds
        val result = value + delta
        // The sum overflowed exactly when the result's sign differs from both operands' signs; it
        // is then clamped by value's sign, so MAX-10 plus 20ns gives MAX.
        if ((value xor result) and (delta xor result) < 0) return if (value < 0) Long.MIN_VALUE else Long.MAX_VALUE
        return result
    }

    private fun saturatingFiniteDiff(value1: Long, value2: Long): Duration {
        val result = value1 - value2
        // on overflow, whole milliseconds and the nanosecond remainders are subtracted separately
        if ((result xor value1) and (result xor value2).inv() < 0) {
            val millis = value1 / 1_000_000 - value2 / 1_000_000
            val nanos = value1 % 1_000_000 - value2 % 1_000_000
            return millis.milliseconds + nanos.nanoseconds
        }
        return result.nanoseconds
    }

    // Long.MAX_VALUE and Long.MIN_VALUE stand for infinitely distant readings
    private val Long.isInfinite: Boolean get() { return (this - 1L) or 1L == Long.MAX_VALUE }
}
