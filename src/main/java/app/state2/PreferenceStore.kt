/*
 * Wraps one SharedPreferences file with a generic put that chooses the typed editor call from the
 * value's runtime type, and readers that fall back to caller defaults. The save, set and put names
 * all forward to the same put, and the getters to the same typed reads, so they behave alike. Each
 * write ends with apply, which returns before the disk write finishes.
 */
package app.state2

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatDelegate

/**
 * The app's settings store: the "app_data" SharedPreferences of [context]. Writers take the value
 * first and the key second.
 */
class PreferenceStore(@JvmField val context: Context) {

    /**
     * Looked up on every access; the platform caches the instance per file name.
     */
    private val prefs: SharedPreferences
        get() = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)

    fun <T> put(value: T, key: String) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            // Putting null removes the key, so later reads return their defaults.
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun <T> save(value: T, key: String) = put(value, key)
    fun <T> putValue(value: T, key: String) = put(value, key)
    fun <T> saveValue(value: T, key: String) = put(value, key)
    fun putInt(value: Int, key: String) = put(value, key)
    fun saveBoolean(value: Boolean, key: String) = put(value, key)
    fun setBoolean(value: Boolean, key: String) = put(value, key)

    /**
     * Erasure stops the cast from checking T, so only a missing or null entry yields the default.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T = (prefs.all[key] as? T) ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)
    fun getInt(key: String, default: Int): Int = prefs.getInt(key, default)
    fun getString(key: String, default: String?): String? = prefs.getString(key, default)
    fun getPreference(key: String, default: String): String = prefs.getString(key, default) ?: default
    fun contains(key: String): Boolean = prefs.contains(key)
    fun hasKey(key: String): Boolean = prefs.contains(key)

    // "off" holds true while the charging animation is switched on
    fun isOff(): Boolean = prefs.getBoolean("off", false)

    /**
     * Follows the system night mode when no theme was saved.
     */
    fun getSelectedTheme(): Int = prefs.getInt("theme", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    fun getTheme(): Int = getSelectedTheme()

    fun getRingTone(): String? = prefs.getString("ringtone_uri", null)

    fun setDurationPosition(value: String) = put(value, "item_duration_position")
    fun setClosePostion(value: String) = put(value, "item_close_position")
    fun saveInt(value: Int, key: String) = put(value, key)
    fun <T> setValue(value: T, key: String) = put(value, key)
}
