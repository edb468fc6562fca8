/*
 * Routes SharedPreferences change callbacks to one of several screens or to the temperature
 * monitoring service, chosen by the integer kind given at construction. The owner is cast to the
 * type for that kind, so the pair must agree or the cast throws ClassCastException. For most keys
 * the handler rereads the value from the "app_data" preferences through a context held by the
 * owner and pushes it into the owner's fields or views; floatingWidget is read straight from the
 * SharedPreferences passed in. Unit and floating widget changes also send STOP, UPDATE or UNIT
 * intents to FloatingService and TemperatureMonitoringService.
 */
package app.listeners

import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.lifecycle.lifecycleScope
import app.util.ViewExtensions as ErrorLogger
import app.settings.SettingsAlertHelper
import app.temperature.AppUtils
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment
import com.obbetor.devicetemperaturemonitor.service.FloatingService
import com.obbetor.devicetemperaturemonitor.service.FloatingWidget
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * owner is typed as ComponentCallbacks so that both fragments and a service fit; nothing checks
 * its type until a change arrives and the cast in the matching branch runs.
 */
class PreferenceChangeListener(
    val owner: ComponentCallbacks,
    val kind: Int
) : SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * p is the SharedPreferences that fired the change; a null key matches none of the string
     * cases below, and only the service branch passes it on.
     */
    override fun onSharedPreferenceChanged(p: SharedPreferences, key: String?) {
        when (kind) {
            0 -> { // BatteryFragment
                val fragment = owner as BatteryFragment
                when (key) {
                    "temperatureUnit" -> {
                        fragment.preferences?.let {
                            it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE).getString("temperatureUnit", "°C") as String
                        }
                    }
                    "battery_saver" -> {
                        // The field and the switch both take the same stored value, and a null
                        // preferences, context or missing key yields false because the result is
                        // compared with true.
                        fragment.autoRotateChecked =
                            fragment.preferences?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)?.getBoolean("battery_saver", false) == true
                        fragment.binding.batterySaverSwitch.isChecked =
                            fragment.preferences?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)?.getBoolean("battery_saver", false) == true
                    }
                }
            }

            1 -> { // ChargingFragment
                if (key == "charger_unplugged_notification") {
                    val fragment = owner as ChargingFragment
                    fragment.prefs?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)?.getBoolean("charger_unplugged_notification", false)
                }
            }

            2 -> { // HomeFragment
                if (key == "floatingWidget") {
                    // Unlike the other keys, this value is read from p itself rather than from
                    // "app_data", so it reflects whichever file the listener is registered on.
                    val isEnabled = p.getBoolean("floatingWidget", false)
                    val fragment = owner as HomeFragment
                    if (!isEnabled) {
                        // binding is touched only while the view exists, so a change arriving
                        // after the view is gone skips the switch but still asks for permission
                        // and sends STOP.
                        if (fragment.view != null) {
                            fragment.binding.floatingWidgetItem.floatingSwitch.isChecked = false
                        }
                        // The coroutine lives in the fragment's lifecycleScope, so it is cancelled
                        // when the fragment is destroyed.
                        fragment.lifecycleScope.launch {
                            fragment.askForFloatingWidgetPermission()
                        }
                        fragment.activity?.let {
                            val serviceIntent = Intent(it, FloatingService::class.java)
                            // startService with the STOP action delivers the intent to
                            // FloatingService through onStartCommand; nothing happens if the
                            // fragment has no activity.
                            serviceIntent.action = "STOP"
                            it.startService(serviceIntent)
                        }
                    } else {
                        // When the widget is enabled, FloatingWidget.start gets the activity; with
                        // no attached activity, nothing is started.
                        fragment.activity?.let { activity -> FloatingWidget.start(activity) }
                    }
                }
            }

            3 -> { // CleaningFinishedFragment
                val fragment = owner as CleaningFinishedFragment
                when (key) {
                    "charger_plugged_notification" -> {
                        // The event is logged on every change of this key, whether the stored
                        // value turned on or off, and before the card is updated.
                        SettingsAlertHelper.logEvent("charger_plugged_notification_click")
                        fragment.binding!!.chargerPluggedCard.isChecked =
                            fragment.appPrefs?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                                ?.getBoolean("charger_plugged_notification", false) == true
                    }
                    "battery_saver" -> {
                        fragment.binding!!.batterySaverSwitch.isChecked =
                            fragment.appPrefs?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                                ?.getBoolean("battery_saver", false) == true
                    }
                    "charger_unplugged_notification" -> {
                        SettingsAlertHelper.logEvent("charger_unplugged_notification_click")
                        fragment.binding!!.chargerUnpluggedSwitch.isChecked =
                            fragment.appPrefs?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                                ?.getBoolean("charger_unplugged_notification", false) == true
                    }
                    "default_ringing_m" -> {
                    }
                }
            }

            4 -> { // MoreFragment
                val fragment = owner as MoreFragment
                when (key) {
                    "temperatureUnit" -> {
                        // temperatureUnitValue becomes null when notificationHelper is null;
                        // otherwise it is the stored unit, defaulting to "°C".
                        fragment.temperatureUnitValue =
                            fragment.notificationHelper?.let {
                                it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                                    .getString("temperatureUnit", "°C") as String
                            }
                    }
                    "charger_plugged_notification" -> {
                        fragment.notificationHelper?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                            ?.getBoolean("charger_plugged_notification", false)
                    }
                    "battery_saver" -> {
                        fragment.notificationHelper?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                            ?.getBoolean("battery_saver", false)
                    }
                    "charger_unplugged_notification" -> {
                        fragment.notificationHelper?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                            ?.getBoolean("charger_unplugged_notification", false)
                    }
                    "heatingAlert" -> {
                        // An absent heatingAlert key yields -1, which is copied into
                        // savedTemperatureLevel like any other level.
                        fragment.notificationHelper?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                            ?.getInt("heatingAlert", -1)?.let {
                                fragment.savedTemperatureLevel = it
                            }
                    }
                }
            }

            5 -> { // SettingFragment
                val fragment = owner as SettingFragment
                when (key) {
                    "theme" -> fragment.bindThemeCard(fragment.binding)

                    "temperatureUnit" -> {
                        // unit is null when settingsPrefs is null; the header label is then
                        // skipped, and the UNIT intent carries a null unit.
                        val unit = fragment.settingsPrefs?.let {
                            it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                                .getString("temperatureUnit", "°C") as String
                        }

                        // bindHeatingAlert runs synchronously, before the header coroutine below
                        // is launched.
                        fragment.bindHeatingAlert()

                        // Update temperature card header text
                        unit?.let {
                            // The header view is captured on the calling thread, and the coroutine
                            // only receives this reference and the unit.
                            val headerText = fragment.binding.temperatureCard.headerText
                            // Elements of fragment.coroutineContext are added after
                            // Dispatchers.Main, so any dispatcher or job it carries replaces those
                            // on the left.
                            fragment.lifecycleScope.launch(Dispatchers.Main + fragment.coroutineContext) {
                                fragment.setUnitLabel(headerText, it)
                            }
                        }

                        // Notify services
                        fragment.activity?.let { act ->
                            if (AppUtils.isServiceRunning(act, FloatingService::class.java)) {
                                // UPDATE is sent only when AppUtils reports the service running,
                                // so a unit change never starts a stopped FloatingService through
                                // startService.
                                val serviceIntent = Intent(act, FloatingService::class.java)
                                serviceIntent.action = "UPDATE"
                                act.startService(serviceIntent)
                            }

                            if (AppUtils.isServiceRunning(act, TemperatureMonitoringService::class.java)) {
                                val serviceIntent = Intent(act, TemperatureMonitoringService::class.java)
                                serviceIntent.action = "UNIT"
                                serviceIntent.putExtra("unit", unit)
                                // current falls back to 35 when currentTemperature was never
                                // stored, and is null when settingsPrefs or its context is null.
                                serviceIntent.putExtra("current", fragment.settingsPrefs?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)?.getInt("currentTemperature", 35))
                                act.startService(serviceIntent)
                            }
                        }
                    }

                    "heatingAlert" -> {
                        fragment.bindHeatingAlert()
                    }

                    "ringtone_uri" -> {
                        // loadRingtoneTitle is started with Dispatchers.Default as the base,
                        // unlike the Main base used for the header label.
                        fragment.lifecycleScope.launch(Dispatchers.Default + fragment.coroutineContext) { fragment.loadRingtoneTitle() }
                    }

                    "floatingWidget" -> {
                        val isEnabled = p.getBoolean("floatingWidget", false)
                        if (!isEnabled) {
                            if (fragment.view != null) {
                                // The switch is unchecked before setupFloatingWidgetSwitch runs
                                // and before STOP is sent to the service.
                                fragment.binding.floatingWidgetLayout.floatingSwitch.isChecked = false
                            }
                            fragment.setupFloatingWidgetSwitch()
                            fragment.activity?.let {
                                val serviceIntent = Intent(it, FloatingService::class.java)
                                serviceIntent.action = "STOP"
                                it.startService(serviceIntent)
                            }
                        } else {
                            fragment.activity?.let { activity -> FloatingWidget.start(activity) }
                        }
                    }

                    "repeat_times" -> {
                        // repeat_times and snooze_interval both rebind the same temperature
                        // settings block.
                        fragment.bindTemperatureSettings()
                    }

                    "snooze_interval" -> {
                        fragment.bindTemperatureSettings()
                    }
                }
            }

            6 -> { // TemperatureFragment
                val fragment = owner as TemperatureFragment
                when (key) {
                    "temperatureUnit" -> {
                        fragment.preferences?.let {
                            val unit = it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                                .getString("temperatureUnit", "°C") as String
                            // The level list and the services below read the new unit.
                            fragment.temperatureUnit = unit
                            // Update heading text
                            val temperatureHeading = fragment.getString(R.string.appTemperature)
                            // The heading is rebuilt from appTemperature plus metricUnit when the
                            // unit is exactly "°C", and imperialUnit for any other value, such as
                            // "°F".
                            if (fragment.view != null) fragment.binding.titleText.apply {
                                clearComposingText()
                                text = "$temperatureHeading ${
                                    if (unit == "°C") fragment.getString(R.string.metricUnit)
                                    else fragment.getString(R.string.imperialUnit)
                                }"
                            }
                        }

                        // Update heating level list
                        if (fragment.heatingAlertLevel >= 0) {
                            // This runs only for a level of 0 or more, so the -1 stored when no
                            // level was chosen skips the label.
                            fragment.context?.let { ctx ->
                                try {
                                    // temperatureUnit was assigned above only when preferences was
                                    // non-null; otherwise the previous unit picks the array. For
                                    // example, "°F" with level 2 shows the third entry of
                                    // heatingLevels_fahrenheit.
                                    val levels = if (fragment.temperatureUnit == "°C") {
                                        ctx.resources.getStringArray(R.array.heatingLevels_celsius).toList()
                                    } else {
                                        ctx.resources.getStringArray(R.array.heatingLevels_fahrenheit).toList()
                                    }

                                    fragment.view?.let {
                                        // A level past the end of the array throws
                                        // IndexOutOfBoundsException, which the catch below hands
                                        // to ErrorLogger.logError instead of letting it escape.
                                        fragment.binding.heatingLevelText.text = levels[fragment.heatingAlertLevel]
                                    }
                                } catch (e: Throwable) {
                                    ErrorLogger.logError("tag", e)
                                }
                            }
                        }

                        // Update services if running
                        fragment.activity?.let { act ->
                            try {
                                // Both service updates share one try, so an exception in the
                                // FloatingService step skips the TemperatureMonitoringService
                                // update.
                                if (AppUtils.isServiceRunning(act, FloatingService::class.java)) {
                                    Intent(act, FloatingService::class.java).apply {
                                        action = "UPDATE"
                                    }.also { act.startService(it) }
                                }

                                if (AppUtils.isServiceRunning(act, TemperatureMonitoringService::class.java)) {
                                    val serviceIntent = Intent(act, TemperatureMonitoringService::class.java).apply {
                                        action = "UNIT"
                                        // This uses the fragment field, which holds the unit just
                                        // assigned above rather than a fresh read.
                                        putExtra("unit", fragment.temperatureUnit)
                                        putExtra("current", fragment.preferences?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                                            ?.getInt("currentTemperature", 35))
                                    }
                                    act.startService(serviceIntent)
                                }
                            } catch (e: Throwable) {
                                ErrorLogger.logError("tag", e)
                            }
                        }
                    }

                    "floatingWidget" -> {
                        val isEnabled = p.getBoolean("floatingWidget", false)
                        if (!isEnabled) {
                            if (fragment.view != null) {
                                fragment.binding.floatingSwitch.isChecked = false
                            }
                            // restoreFloatingWidget runs after the switch is unchecked and before
                            // STOP is sent, whether or not the view exists.
                            fragment.restoreFloatingWidget()
                            fragment.activity?.let {
                                try {
                                    val serviceIntent = Intent(it, FloatingService::class.java)
                                    serviceIntent.action = "STOP"
                                    it.startService(serviceIntent)
                                } catch (e: Throwable) {
                                    ErrorLogger.logError("tag", e)
                                }

                            }
                        } else {
                            fragment.activity?.let { act -> FloatingWidget.start(act) }
                        }
                    }

                    "heatingAlert" -> {
                        // The level is copied only when preferences and its context exist; a
                        // missing key stores -1, which the unit branch treats as no level.
                        fragment.preferences?.context?.getSharedPreferences("app_data", Context.MODE_PRIVATE)?.getInt("heatingAlert", -1)?.let {
                            fragment.heatingAlertLevel = it
                        }
                    }
                }
            }

            else -> { // TemperatureMonitoringService
                // Every change for the service, including a null key, is forwarded to loadSettings
                // in a coroutine on serviceScope, with coroutineContextHolder added after
                // Dispatchers.Main.
                val service = owner as TemperatureMonitoringService
                service.serviceScope.launch(Dispatchers.Main + service.coroutineContextHolder) {
                    service.loadSettings(changedKey = key)
                }
            }
        }
    }


}
