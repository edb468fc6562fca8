/*
 * Saves option 1 through the fragment's preference store when that store is present.
 */
package app.battery.usage

import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment

suspend fun loadPreference(f: UsageFragment) {
    f.preferenceDataStore?.saveSelectedOption(1)
}
