package app.listeners

import android.graphics.drawable.Drawable

/**
 * Every field is nullable, so consumers must handle each missing value.
 */
data class AppsStatsForBattery(
	val appIcon: Drawable?,
	val appName: String?,
	val appPackage: String?,
	val appType: AppType?,
	val screenTime: Long?,
)
