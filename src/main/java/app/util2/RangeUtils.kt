/*
 * Companion helpers clamp a Long to ±(2^62−1), re-step an IntRange keeping its direction, and
 * build ranges with an exclusive end.
 */
package app.util2

import kotlin.ranges.IntRange

open class RangeUtils : BaseRangeUtils(0) {

    companion object {
        @JvmStatic
        fun clampLong(value: Long): Long = when {
            value < -4611686018427387903L -> -4611686018427387903L
            value > 4611686018427387903L -> 4611686018427387903L
            else -> value
        }

        @JvmStatic
        fun IntRange.withStep(step: Int): IntProgression {
            require(step > 0) { "Step must be positive, was: $step." }
            return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
        }

        @JvmStatic
        infix fun Int.until(to: Int): IntRange {
            // to - 1 would overflow at Int.MIN_VALUE, so an empty range is returned instead.
            if (to <= Int.MIN_VALUE) return IntRange.EMPTY
            return this..(to - 1)
        }
    }
}
