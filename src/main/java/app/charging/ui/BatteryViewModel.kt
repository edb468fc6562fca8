/*
 * Keeps the charging screen's battery readings as LiveData and starts two refresh sources when it
 * is constructed: a receiver registered for battery-change broadcasts and a single-thread task
 * repeated on a fixed delay, each given this view model. onCleared unregisters the receiver and
 * shuts the executor down, so neither keeps running after the view model is cleared.
 */
package app.charging.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ads.dispatch.DispatchTask
import battery.monitor.BatteryStatusReceiver
import com.obbetor.devicetemperaturemonitor.R
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class BatteryViewModel(application: Application) : AndroidViewModel(application) {
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    @JvmField val batteryManager = application.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

        /**
         * Read once at construction and divided by 1000 with integer truncation. As a public var
         * it holds whatever value was last assigned, not a live reading.
         */
        @JvmField var currentNow: Int = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000

        @JvmField var averageCurrent: Int = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE) / 1000

        open val statusText: MutableLiveData<String?> = MutableLiveData(application.getString(R.string.n_a))

        open val healthText: MutableLiveData<String?> = MutableLiveData(application.getString(R.string.n_a))

        open val powerText: MutableLiveData<String?> = MutableLiveData(application.getString(R.string.n_a))

        /**
         * Unlike the other texts, this one starts with no value, so observers see null until
         * something sets it.
         */
        open val pluggedText: MutableLiveData<String?> = MutableLiveData()

        open val chargeText: MutableLiveData<String?> = MutableLiveData(application.getString(R.string.n_a))

        open val typeText: MutableLiveData<String?> = MutableLiveData(application.getString(R.string.n_a))

        internal val batteryReceiver = BatteryStatusReceiver(this, 1)

        init {
            application.applicationContext.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // The first run comes after 3 seconds, then each later run starts 2 seconds after the
            // previous one ends; with a single thread, runs never overlap.
            executor.scheduleWithFixedDelay(DispatchTask(this, 2), 3L, 2L, TimeUnit.SECONDS)
        }

        override fun onCleared() {
            getApplication<Application>().applicationContext.unregisterReceiver(batteryReceiver)
            executor.shutdown()
        }
}
