package app.settings

import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment

/**
 * On return to the settings screen the host's banner area is shown again when online.
 */
class MainActivityRefresh(val fragment: SettingFragment) {
    suspend fun refresh() {
        (fragment.activity as? MainActivity)?.showAdIfConnected()
    }
}
