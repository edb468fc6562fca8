package app.battery.usage

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.obbetor.devicetemperaturemonitor.R
import battery.monitor.BatteryStatusReceiver

class BatteryViewModel(application: Application) :
    AndroidViewModel(application) {

    val statusLiveData = MutableLiveData<String>()
    /**
     * Each text field starts as the not_available string.
     */
    val levelText = MutableLiveData(getApplication<Application>().getString(R.string.not_available))
    val tempText = MutableLiveData(getApplication<Application>().getString(R.string.not_available))
    val fahrenheitText = MutableLiveData(getApplication<Application>().getString(R.string.not_available))
    val healthText = MutableLiveData(getApplication<Application>().getString(R.string.not_available))
    val technologyText = MutableLiveData(getApplication<Application>().getString(R.string.not_available))
    val chargingLiveData = MutableLiveData<Boolean>()
    // Home reads the two temperature texts as celsius (tempText) and fahrenheit (fahrenheitText)
    val celsius get() = tempText
    val fahrenheit get() = fahrenheitText

    internal val batteryReceiver = BatteryStatusReceiver(this, 2)

    // The battery receiver (kind 2) also posts the level and voltage; the battery screen reads
    // these under its own names.
    val isCharging get() = chargingLiveData
    val batteryLevel = MutableLiveData<Int>()
    val technology get() = technologyText
    val voltage = MutableLiveData<String>()
    val health get() = healthText
    val temperature get() = tempText
    val currentHealth get() = healthText
    val batteryPercent get() = batteryLevel
    val currentCapacity = MutableLiveData<String>()
    val powerUsage = MutableLiveData<String>()

    init {
        // Register battery receiver
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
        // right after registering. The application context is used so registration does not depend
        // on any activity.
        getApplication<Application>().applicationContext.registerReceiver(batteryReceiver, filter)
    }

    /**
     * Must unregister the same receiver instance through the same context used in init.
     */
    override fun onCleared() {
        // Unregister receiver when ViewModel is destroyed
        getApplication<Application>().applicationContext.unregisterReceiver(batteryReceiver)
    }
}
