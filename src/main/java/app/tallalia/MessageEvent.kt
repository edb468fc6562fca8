package app.tallalia

/** Sticky EventBus event JunkScanAction posts when one of its scan jobs ends with an error. */
class MessageEvent(val message: String)
