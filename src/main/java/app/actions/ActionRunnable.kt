/*
 * Runs a deferred UI step chosen by an integer kind. Kinds 8 and 14 both close the shared loading
 * dialog, then match the floating widget preference and its on-screen switch to whether the app
 * may draw overlays. Kind 8 expects a HomeFragment and kind 14 a SettingFragment as argument, with
 * the FragmentActivity as target; any other pairing throws ClassCastException from the casts. When
 * overlays are allowed but notifications are not, only the permission request starts, and neither
 * the preference nor the switch changes.
 */
package app.actions

import android.os.Build
import android.provider.Settings
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.temperature.AppUtils
import ads.LoadingDialog
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment

/**
 * A [Runnable] that performs one of several actions, chosen by [kind],
 * on [target] with [argument].
 */
class ActionRunnable(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any other kind does nothing (the library branches are in left-out/).
        when (kind) {
            8 -> {
                val activity = target as FragmentActivity
                try {
                    // Dismiss only while the activity is alive, but clear the shared reference
                    // even when it is finishing, so LoadingDialog.dialog never keeps a dialog of a
                    // dead activity; if dismiss throws, the clear on the next line is skipped.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (e: IllegalArgumentException) {
                    // Dismissing a detached dialog throws; ignore it.
                }
                val canDrawOverlays = Settings.canDrawOverlays(activity)
                val fragment = argument as HomeFragment
                if (canDrawOverlays) {
                    val context = fragment.context
                    // Below API 33 notifications need no runtime grant; from 33 on,
                    // POST_NOTIFICATIONS must return 0, the PERMISSION_GRANTED value. A null
                    // context, as on a detached fragment, also falls through to the permission
                    // request.
                    if (context != null &&
                        (Build.VERSION.SDK_INT < 33 ||
                                ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0)
                    ) {
                        fragment.preferences?.save(true, "floatingWidget")
                        // The binding is touched only while the fragment has a view; the
                        // preference is saved either way.
                        if (fragment.view != null) {
                            (fragment.binding.floatingWidgetRow.toggle as SwitchCompat).isChecked = true
                        }
                        // Returning here is what keeps the granted case from also requesting the
                        // permission below.
                        return
                    }
                    // Notifications are not allowed yet, ask for them first.
                    fragment.requestNotificationPermission()
                } else {
                    // Without overlay permission the widget is forced off in both the stored
                    // preference and the switch.
                    fragment.preferences?.save(false, "floatingWidget")
                    if (fragment.view != null) {
                        (fragment.binding.floatingWidgetRow.toggle as SwitchCompat).isChecked = false
                    }
                }
            }
            14 -> {
                val activity = target as FragmentActivity
                try {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (e: IllegalArgumentException) {
                    // Dismissing a detached dialog throws; ignore it.
                }
                val canDrawOverlays = Settings.canDrawOverlays(activity)
                val fragment = argument as SettingFragment
                if (canDrawOverlays) {
                    // Unlike kind 8, the check and the request go through AppUtils with the
                    // activity and the fragment's launcher, so a null fragment context plays no
                    // part here.
                    if (AppUtils.hasNotificationPermission(activity)) {
                        fragment.preferences?.save(true, "floatingWidget")
                        if (fragment.view != null) {
                            fragment.binding.cardFloatingWidget.floatingSwitch.isChecked = true
                        }
                    } else {
                        AppUtils.requestNotificationPermission(activity, fragment.permissionLaunch)
                    }
                } else {
                    fragment.preferences?.save(false, "floatingWidget")
                    if (fragment.view != null) {
                        fragment.binding.cardFloatingWidget.floatingSwitch.isChecked = false
                    }
                }
            }
        }
    }
}
