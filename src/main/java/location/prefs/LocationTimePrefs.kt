/*
 * Stores the last location time as a long under the OneSignal preferences. The getter defaults to
 * -600000 when unset and throws if getLong returns null.
 */
package location.prefs

import app.prefs.SharedPrefs
import location.LocationTimeStore

class LocationTimePrefs(private val _prefs: SharedPrefs) : LocationTimeStore {

    override val lastLocationTime: Long
        get() = _prefs.getLong(
            "OneSignal",
            "OS_LAST_LOCATION_TIME", -600000L
        )!!

    override fun setLastLocationTime(value: Long) {
        _prefs.saveLong(
            "OneSignal",
            "OS_LAST_LOCATION_TIME", value
        )
    }
}
