/*
 * Shows a full-screen alarm or warning over the lock screen and plays it in a loop until the user
 * stops it. onCreate picks alarm or warning mode from an intent extra. In warning mode the
 * companion flags choose the text, and a Lottie animation is picked by mode and locale. It then
 * starts repeatAlarm in a background coroutine. Going back or destroying the activity stops
 * AlarmHelper's vibration and media player. The lifecycle callbacks keep MainActivity.firstLaunch
 * false while this screen is started and true once it stops or is destroyed.
 */
package com.obbetor.devicetemperaturemonitor.presentation.activity

import app.alarm.AlarmHelper
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService
import com.ironsource.mediationsdk.IronSource
import com.obbetor.devicetemperaturemonitor.databinding.ActivityAlarmBinding
import app.util.ViewExtensions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.monitor.MonitorController
import app.alarm.support.repeatAlarm
import app.alarm.support.AlarmStopClickListener

class BatteryAlarmActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAlarmBinding
    /**
     * onDestroy cancels only alarmJob, the coroutine launched here, not this scope.
     */
    val alarmScope = CoroutineScope(Dispatchers.Default + Job())

    var alarmJob: Job? = null
    private var launchedFromAlarm: Boolean = false

    companion object {
        /**
         * Statics shared across instances. onDestroy clears activeInstance only if it still points
         * to itself, so a newer instance's registration survives.
         */
        var activeInstance: BatteryAlarmActivity? = null
        var isVisible: Boolean = false

        // Flags for warning display
        var showBatteryWarning: Boolean = false
        var showOverheatWarning: Boolean = false
    }

    override fun onBackPressed() {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (manager != null) {
            // Int.MAX_VALUE asks for every running service. The loop stops the monitor at most
            // once, on the first class-name match.
            for (service in manager.getRunningServices(Int.MAX_VALUE)) {
                if (TemperatureMonitoringService::class.java.name == service.service.className) {
                    MonitorController.stop()
                    break
                }
            }
        }
        // Stopping a released or unprepared player throws IllegalStateException. Catching it lets
        // finishAndRemoveTask still run. Setting the field to null afterwards keeps later code
        // from reusing the released player.
        try {

            // Vibration cancel karen
            AlarmHelper.vibrator?.cancel()

            // Media player ko stop, reset aur release karen
            AlarmHelper.mediaPlayer?.apply {
                stop()
                reset()
                release()
            }

            // Media player null karen
            AlarmHelper.mediaPlayer = null

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        finishAndRemoveTask()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityAlarmBinding.inflate(layoutInflater)
        setContentView(binding.root)

        MainActivity.firstLaunch = false
        activeInstance = this

        showOverLockScreen()


        // A missing extra defaults to false, which means warning mode.
        launchedFromAlarm = intent.getBooleanExtra("YOUR_BOOLEAN_KEY", false)

        // Both buttons use the same listener class and differ only in the integer passed to it.
        binding.stopButton.setOnClickListener(AlarmStopClickListener(this, 0))
        binding.dismissButton.setOnClickListener(AlarmStopClickListener(this, 1))

        val lottie = findViewById<LottieAnimationView>(R.id.animationView2)

        if (launchedFromAlarm) {
            // Alarm mode
            if (resources.configuration.locales[0].language == "ur") {
                lottie.setAnimation(R.raw.dc_lot_ds_al_urdu)
            } else {
                lottie.setAnimation(R.raw.dc_lot_ds_al)
            }
        } else {
            // Warning mode
            if (showOverheatWarning) {
                showOverheatWarning = false // reset flag
                binding.titleText.text = getString(R.string.device_is_overheating)
                binding.messageText.text = getString(R.string.turn_off_the_device_to_prevent_damage)
                binding.titleText.setTextColor(getColor(R.color.red))
            } else if (showBatteryWarning) {
                showBatteryWarning = false // reset flag
                binding.titleText.text = getString(R.string.low_battery)
                binding.messageText.text = getString(R.string.connect_to_the_charger)
                binding.titleText.setTextColor(getColor(R.color.red))
            }

            if (resources.configuration.locales[0].language == "ur") {
                lottie.setAnimation(R.raw.dc_lot_ds_wr_urdu)
            } else {
                lottie.setAnimation(R.raw.dc_lot_ds_wr)
            }
        }
        // The alarm loop starts in both modes.
        alarmJob = alarmScope.launch(Dispatchers.Default) {
            repeatAlarm(this@BatteryAlarmActivity)
        }
    }

    private fun showOverLockScreen() {
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // setShowWhenLocked and setTurnScreenOn need API 27. They apply only if the device is
        // locked when the activity is created.
        if (km.inKeyguardRestrictedInputMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        MainActivity.firstLaunch = true

        try {

            // The outer catch logs any other failure so the activeInstance cleanup below still
            // runs.
            alarmJob?.cancel()
            try {

                // Vibration cancel karen
                AlarmHelper.vibrator?.cancel()

                // Media player ko stop, reset aur release karen
                AlarmHelper.mediaPlayer?.apply {
                    stop()
                    reset()
                    release()
                }

                // Media player null karen
                AlarmHelper.mediaPlayer = null

            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        } catch (e: Throwable) {
            ViewExtensions.logError("tag", e)
        }
        if (activeInstance == this) {
            activeInstance = null
        }

    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded to IronSource so it tracks this activity's foreground
        // state.
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onStart() {
        super.onStart()
        MainActivity.firstLaunch = false

    }

    override fun onStop() {
        super.onStop()
        // Pairs with onStart: firstLaunch is false only while this screen is started.
        MainActivity.firstLaunch = true

    }
}
