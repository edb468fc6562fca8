package app.temperature

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Network, permission, service and update checks used across the screens.
 */
object AppUtils {

    // The notification-permission dialog of the settings screen, built once
    var cachedManager: AlertDialog.Builder? = null

    /** Connected means the active network has a Wi-Fi, cellular or Ethernet transport. */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /** Below API 33 notifications need no runtime permission. */
    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun requestNotificationPermission(activity: Activity, launcher: ActivityResultLauncher<String>?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission(activity)) {
            launcher?.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /** From API 26 getRunningServices lists only this app's own services. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
        return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == serviceClass.name }
    }

    /** Starts Play's immediate update flow when an update is available; its result comes back as request 1000. */
    @JvmStatic
    fun checkForAppUpdate(activity: Activity) {
        val manager = AppUpdateManagerFactory.create(activity)
        manager.appUpdateInfo.addOnSuccessListener { info ->
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, 1000)
            }
        }
    }

    @JvmStatic
    fun setDebouncedClickListener(view: View, action: () -> Any?) {
        view.setOnClickListener(DebouncedClickListener(600L, action))
    }
}

fun View.setDebouncedClickListener(action: () -> Any?) = AppUtils.setDebouncedClickListener(this, action)
