/*
 * Starts the floating widget when preferences exist, the saved app_data flag floatingWidget is
 * true and an activity is attached, then attaches ToggleListener kind 1 to the floating switch.
 */
package app.home

import android.content.Context
import com.obbetor.devicetemperaturemonitor.service.FloatingWidget
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import app.listeners.ToggleListener

suspend fun  floatingWidgetSetup(fragment: HomeFragment) {
    if (fragment.preferences?.let {
            it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("floatingWidget", false)
        } == true) {
        fragment.activity?.let {
            FloatingWidget.start(it)
        }
    }
    fragment.binding.floatingRow.floatingSwitch.setOnCheckedChangeListener(ToggleListener(1, fragment, fragment.binding))
}
