/*
 * Applies a power-saving profile chosen in a settings dialog, reading brightness, rotation,
 * timeout and sync choices from Ref holders that the dialog's listeners fill in. The mode picks
 * the host fragment to cast to: 0 BatteryFragment, 1 CleaningFinishedFragment, anything else
 * MoreFragment. Each branch marks "battery_saver" true and saves the device's current brightness,
 * auto-rotate and screen-off timeout in that fragment's store under shared keys. It then writes
 * the new values to system settings, dismisses the fragment's dialog and changes the ringer mode
 * only when notification-policy access is granted.
 */
package app.listeners

import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.Settings
import android.util.Log
import androidx.fragment.app.Fragment
import app.util.ViewExtensions
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment
import com.obbetor.devicetemperaturemonitor.databinding.DialogSettingsBinding
import kotlin.jvm.internal.Ref

/**
 * Implements Function0 so it can be passed as a no-argument callback. The Ref fields are read when
 * invoke runs, so values changed after construction are the ones applied.
 */
class PowerSaverAction(
    val fragment: Fragment,
    val brightness: Ref.IntRef,
    val autoRotate: Ref.BooleanRef,
    val timeout: Ref.IntRef,
    val syncEnabled: Ref.BooleanRef,
    val mode: Int
) : Function0<Unit> {

    // The binding is accepted but not used
    constructor(
        binding: DialogSettingsBinding,
        fragment: BatteryFragment,
        brightness: Ref.IntRef,
        timeout: Ref.IntRef,
        autoRotate: Ref.BooleanRef,
        syncEnabled: Ref.BooleanRef
    ) : this(fragment, brightness, autoRotate, timeout, syncEnabled, 0)

    /**
     * The cast in each branch must match the fragment's real type. A mismatch throws
     * ClassCastException before any setting is touched.
     */
    override fun invoke() {
        when (mode) {

            0 -> {
                val f = fragment as BatteryFragment
                // Only mode 0 wraps its whole body in a catch-all, so any failure there is logged
                // and the remaining steps are skipped. Modes 1 and else have no outer catch, so
                // exceptions outside their local try blocks escape invoke.
                try {
                    SettingsAlertHelper.logEvent("optimized_power_usage_apply")

                    f.preferences?.put<Boolean>(true, "battery_saver")
                    f.autoRotateChecked = true
                    // Saves the current brightness before it is overwritten. A value of -1 stands
                    // for either a missing setting or a fragment with no attached context.
                    f.preferences?.put<Int>(f.context?.let {
                        try {
                            Settings.System.getInt(it.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                        } catch (e: Settings.SettingNotFoundException) {
                            e.printStackTrace()
                            -1
                        }
                    } ?: -1, "default_brightness")
                    // Keeps the previous rotation state on the fragment as well as in preferences.
                    // The default of 0 means an unset setting reads as off.
                    f.autoRotateDefault = f.context?.let { Settings.System.getInt(it.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1 } ?: false
                    f.preferences?.put<Boolean>(f.autoRotateDefault, "auto_rotation_default")
                    // A missing setting stores -1, but a detached fragment stores 30000, so the
                    // two cases save different values.
                    f.preferences?.put<Int>(f.context?.let { Settings.System.getInt(it.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, -1) } ?: 30000, "default_timeout")

                    f.setScreenBrightness(brightness.element)

                    // --------------------------------------------------------------
                    // Set auto sync
                    // --------------------------------------------------------------
                    f.context?.let {
                        try {
                            // Master sync is switched globally. Any Throwable is only logged at
                            // debug level, so the later settings still apply.
                            ContentResolver.setMasterSyncAutomatically(syncEnabled.element)
                        } catch (e: Throwable) {
                            Log.d("tag", e.localizedMessage.toString())
                        }
                    }

                    f.context?.let {
                        // Writing system settings needs the write-settings grant. Without it this
                        // throws, and the outer catch skips the timeout, dismissal and ringer
                        // steps.
                        Settings.System.putInt(
                            it.contentResolver,
                            Settings.System.ACCELEROMETER_ROTATION,
                            if (autoRotate.element) 1 else 0
                        )
                    }

                    // The timeout slider is in seconds, so a choice of 30 is written as 30000 ms.
                    f.setScreenTimeout(timeout.element * 1000)

                    // --------------------------------------------------------------
                    // Close dialog & set ringer mode
                    // --------------------------------------------------------------
                    val dlg = f.bottomSheetLazy.value
                    dlg?.dismiss()

                    // With no notification manager, invoke returns here after the dialog is
                    // already dismissed, and the ringer is left unchanged.
                    val nm = f.notificationManager ?: return
                    // Changing ringer mode into or out of Do Not Disturb needs notification-policy
                    // access, hence this check.
                    if (nm.isNotificationPolicyAccessGranted) {
                        f.changeRingMode(f.ringerMode)
                    }
                } catch (e: Throwable) {
                    ViewExtensions.logError("tag", e)
                }
            }

            1 -> {
                // Mode 1 saves the same keys as mode 0, but through appPrefs, and stores the
                // rotation state in autoRotationEnabled.
                val f = fragment as CleaningFinishedFragment

                // Save old values
                f.appPrefs?.put<Boolean>(true, "battery_saver")
                f.appPrefs?.put<Int>(
                    f.context?.let {
                        try {
                            Settings.System.getInt(it.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                        } catch (e: Settings.SettingNotFoundException) {
                            e.printStackTrace()
                            -1
                        }
                    } ?: -1,
                    "default_brightness"
                )
                f.autoRotationEnabled =
                    f.context?.let {
                        Settings.System.getInt(it.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
                    } ?: false

                f.appPrefs?.put<Boolean>(f.autoRotationEnabled, "auto_rotation_default")
                f.appPrefs?.put<Int>(
                    f.context?.let {
                        Settings.System.getInt(it.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, -1)
                    } ?: 30000,
                    "default_timeout"
                )

                // Set new brightness
                f.setScreenBrightness(brightness.element)

                // Auto Sync
                f.context?.let { ctx ->
                    val bundle = Bundle().apply {
                        putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
                        putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
                    }
                    // Every account on the device gets calendar sync set from syncEnabled, plus an
                    // expedited manual sync request. With no accounts nothing happens, and unlike
                    // the other modes, master sync is not changed.
                    val accounts = AccountManager.get(ctx).accounts
                    for (acc in accounts) {
                        ContentResolver.setSyncAutomatically(acc, CalendarContract.AUTHORITY, syncEnabled.element)
                        ContentResolver.requestSync(acc, CalendarContract.AUTHORITY, bundle)
                    }
                }

                // Set auto rotate
                Settings.System.putInt(
                    f.context?.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    if (autoRotate.element) 1 else 0
                )

                // Screen timeout
                f.setScreenTimeout(timeout.element * 1000)

                // Close dialog
                val dlg = f.dialogLazy
                dlg?.dismiss()

                // Ringer mode
                val nm = f.notificationManager
                // The null-safe comparison treats a missing manager as having no access, so the
                // ringer is left alone.
                if (nm?.isNotificationPolicyAccessGranted == true) {
                    f.changeRingMode(f.ringerMode)
                }
            }

            else -> {
                // This branch saves the defaults through notificationHelper and writes brightness
                // and timeout straight to system settings rather than through fragment helpers.
                val f = fragment as MoreFragment

                f.notificationHelper?.put<Boolean>(true, "battery_saver")
                f.notificationHelper?.put<Int>(
                    f.context?.let {
                        try {
                            Settings.System.getInt(it.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                        } catch (e: Settings.SettingNotFoundException) {
                            e.printStackTrace()
                            -1
                        }
                    } ?: -1,
                    "default_brightness"
                )

                f.notificationHelper?.put<Boolean>(
                    f.context?.let {
                        Settings.System.getInt(it.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
                    } ?: false,
                    "auto_rotation_default"
                )
                f.notificationHelper?.put<Int>(
                    f.context?.let {
                        Settings.System.getInt(it.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, -1)
                    } ?: 30000,
                    "default_timeout"
                )

                // Set brightness
                try {
                    // A failed brightness write is logged, and the sync, rotation and timeout
                    // steps still run.
                    f.context?.let {
                        Settings.System.putInt(it.contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness.element)
                    }
                } catch (e: Throwable) {
                    ViewExtensions.logError("tag", e)
                }

                // Sync
                f.context?.let {
                    // Master sync changes only when a context is attached. There is no local catch
                    // around this call.
                    ContentResolver.setMasterSyncAutomatically(syncEnabled.element)
                }

                // Auto rotate
                Settings.System.putInt(
                    f.context?.contentResolver,
                    Settings.System.ACCELEROMETER_ROTATION,
                    if (autoRotate.element) 1 else 0
                )

                // Timeout
                val timeoutMs = timeout.element * 1000
                // The timeout is converted from seconds to milliseconds, so 60 becomes 60000. A
                // failed write is logged, and the dismissal and ringer steps still follow.
                f.context?.let {
                    try {
                        Settings.System.putInt(
                            it.contentResolver,
                            Settings.System.SCREEN_OFF_TIMEOUT,
                            timeoutMs
                        )
                    } catch (e: Throwable) {
                        ViewExtensions.logError("tag", e)
                    }
                }

                // Close dialog
                val dlg = f.loadingDialog
                dlg?.dismiss()

                // Ringer mode
                val notificationManager = f.notificationManager

                if (notificationManager.isNotificationPolicyAccessGranted) {
                    // defaultMode selects the ringer: 0 sets silent, 1 sets vibrate, and any other
                    // value sets normal.
                    val p = f.defaultMode

                    val am = f.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    when (p) {
                        0 -> {
                            am.ringerMode = AudioManager.RINGER_MODE_SILENT
                        }

                        1 -> {
                            am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                        }

                        else -> {
                            am.ringerMode = AudioManager.RINGER_MODE_NORMAL
                        }
                    }
                }
            }
        }
    }
}
