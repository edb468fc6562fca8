package com.obbetor.devicetemperaturemonitor.service.animation_service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.db.shared.ThunkInvoker
import com.obbetor.devicetemperaturemonitor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Runs while the charging-animation option ("off") is on; ChargingAnimationTask opens
 * BatteryAnimationActivity when the charger is connected.
 */
class ChargingAnimationService : Service() {
    @JvmField val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    @JvmField var powerReceiver: BroadcastReceiver? = null

    companion object {
        const val NOTIFICATION_ID = 1010
        const val CHANNEL_ID = "charging_animation"
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.charging_alert), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_splash)
            .setContentTitle(getString(R.string.charging_alert))
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        ThunkInvoker(this, 19).invoke()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        powerReceiver?.let { runCatching { unregisterReceiver(it) } }
        serviceScope.cancel()
        super.onDestroy()
    }
}
