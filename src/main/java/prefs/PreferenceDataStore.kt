package prefs

import android.content.Context

/**
 * Keeps the usage screen's selected period (1 = today, 7 = seven days), starting at defaultOption.
 */
class PreferenceDataStore(context: Context, val defaultOption: Int) {
    private val preferences = context.getSharedPreferences("usage_preferences", Context.MODE_PRIVATE)

    fun saveSelectedOption(option: Int) {
        preferences.edit().putInt("selected_option", option).apply()
    }
}
