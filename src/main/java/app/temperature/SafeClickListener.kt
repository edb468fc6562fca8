package app.temperature

/**
 * The click debounce under the name the power-saving screens use.
 */
class SafeClickListener(intervalMs: Long, action: () -> Any?) : DebouncedClickListener(intervalMs, action)
