package app.settings

/** Screen events to Firebase Analytics, through SettingsAlertHelper's logger. */
object AnalyticsTracker {
    @JvmStatic
    fun logEvent(event: String) = SettingsAlertHelper.logEvent(event)
}
