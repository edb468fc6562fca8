/*
 * Checks whether ChargingAnimationService runs, using AppUtils' running-service scan, and tests
 * the manufacturer. It also logs debug text under the tag "DeviceUtils", both as a static call and
 * as String extensions.
 */
package app.temperature

import android.content.Context
import android.os.Build
import android.util.Log
import com.obbetor.devicetemperaturemonitor.service.animation_service.ChargingAnimationService

object DeviceUtils {
    @JvmStatic
    fun isChargingServiceRunning(context: Context): Boolean =
        AppUtils.isServiceRunning(context, ChargingAnimationService::class.java)

    // Xiaomi's MIUI needs its own permission screen for pop-ups from the background
    @JvmStatic
    fun isXiaomiDevice(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    @JvmStatic
    fun logDebug(message: String?) {
        // A null message is logged as the text "null".
        Log.d("DeviceUtils", message ?: "null")
    }

    @JvmName("logDebugMessage")
    fun String?.logDebug() = logDebug(this)
}

fun String?.logDebug() = DeviceUtils.logDebug(this)
