/*
 * Saves option 7 through the fragment's preference store when that store is present.
 */
package app.battery.usage

import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment

suspend fun setPreference(f: UsageFragment) {
    f.preferenceDataStore?.saveSelectedOption(7)
}
