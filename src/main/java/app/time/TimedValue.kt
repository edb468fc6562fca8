package app.time

import kotlin.time.Duration

/**
 * Pairs a [value] with a [duration].
 */
public data class TimedValue<out T> internal constructor(val value: T, val duration: Duration)
