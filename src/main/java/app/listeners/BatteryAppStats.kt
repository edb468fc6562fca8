/*
 * Nullable per-app record of icon, name, package, category and screen time; AppCategory
 * distinguishes system from third-party apps.
 */
package app.listeners

import android.graphics.drawable.Drawable

data class BatteryAppStats(
	val appIcon: Drawable?,
	val appName: String?,
	val appPackage: String?,
	val appType: AppCategory?,
	@JvmField val screenTime: Long?,
)

enum class AppCategory { SYSTEM, THIRD_PARTY_APP }
