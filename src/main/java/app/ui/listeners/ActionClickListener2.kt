/*
 * Routes clicks from several screens through one listener: the integer actionType picks the branch
 * and fixes what primary and secondary must be, and a wrong pairing fails at the cast with
 * ClassCastException. Most branches first close a SettingsDialog and then send the user to a
 * system settings screen: the overlay permission screen, the write-settings request or the
 * all-files-access screen. Branch 6 restarts the junk scan, and branch 8 records a ringtone choice
 * on the fragment, its view model and the adapter. Each action logs at most one analytics event
 * through SettingsAlertHelper.logEvent.
 */
package app.ui.listeners

import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog
import app.settings.SettingsAlertHelper
import app.settings.ui.SelectionAdapter
import app.temperature.DeviceUtils
import app.viewholder.ItemViewHolder
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.animation_preview.AnimationPreviewFragment
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment
import com.obbetor.devicetemperaturemonitor.presentation.battery.charging.ChargingFragment
import com.obbetor.devicetemperaturemonitor.presentation.charging_animation.ChargingAnimationFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.CleaningFinishedFragment
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import com.obbetor.devicetemperaturemonitor.presentation.more.MoreFragment
import com.obbetor.devicetemperaturemonitor.presentation.ringTone_selection.RingtoneFragment
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.Toast
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Nothing is checked at construction, so the argument types are only tested when onClick casts
 * them; branch 6 takes the fragment first and the dialog second, the reverse of the dialog
 * branches.
 */
class ActionClickListener2(
    val actionType: Int,
    val primary: Any?,
    val secondary: Any?
) : View.OnClickListener {
    
    override fun onClick(v: View?) {
        // Values outside 0–8 match no branch, so such a click is ignored without any error.
        when (actionType) {
            0 -> {
                // AnimationPreviewFragment — allow overlay permission
                val dialog = primary as SettingsDialog
                val fragment = secondary as AnimationPreviewFragment
                dialog.dismiss()
                // Set before the settings screen opens; branches 0 and 3 set it, while branches 2
                // and 7 do not.
                MainActivity.adsLoaded = true
                val launcher = fragment.permissionLauncher

                // On devices that DeviceUtils flags, the vendor permission editor is tried first
                // and the standard overlay screen is only a fallback; elsewhere the standard
                // screen opens directly through the launcher, so its result reaches the fragment's
                // callback.
                if (DeviceUtils.isXiaomiDevice()) {
                    Toast.makeText(
                        fragment.context,
                        "Please enable 'Display over other apps' manually in MIUI settings.",
                        Toast.LENGTH_LONG
                    ).show()
                    try {
                        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                        intent.setClassName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity"
                        )
                        intent.putExtra("extra_pkgname", fragment.context?.packageName)
                        // Started with plain startActivity, so no result reaches the launcher's
                        // callback; if the context is null nothing opens and no fallback runs,
                        // because no exception is raised.
                        fragment.context?.let { it.startActivity(intent) }
                    } catch (e: Exception) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${fragment.context?.packageName}")
                        )
                        // Reached when the vendor activity can't be started, for example when its
                        // component is absent and startActivity throws ActivityNotFoundException.
                        launcher.launch(intent)
                    }
                } else {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${fragment.context?.packageName}")
                    )
                    launcher.launch(intent)
                }
                // Logged after either path, whether or not a settings screen actually opened.
                SettingsAlertHelper.logEvent("screen_ovelay_allow_permission_clicked")
            }
            1 -> {
                // BatteryFragment — dismiss the dialog and continue in the fragment
                val dialog = primary as SettingsDialog
                val fragment = secondary as BatteryFragment
                dialog.dismiss()
                // The dialog is closed before the fragment's own write-settings flow runs; branch
                // 4 follows the same order.
                fragment.requestWriteSettings()
            }
            2 -> {
                // ChargingFragment — allow overlay permission
                val dialog = primary as SettingsDialog?
                val fragment = secondary as ChargingFragment
                // The nullable cast lets this branch run without a dialog, and the safe call then
                // skips the dismissal.
                dialog?.dismiss()
                val launcher = fragment.permissionLauncher

                // Same vendor-first flow as branch 0, but it uses ChargingFragment's launcher and
                // leaves MainActivity.adsLoaded unchanged.
                if (DeviceUtils.isXiaomiDevice()) {
                    Toast.makeText(
                        fragment.context,
                        "Please enable 'Display over other apps' manually in MIUI settings.",
                        Toast.LENGTH_LONG
                    ).show()
                    try {
                        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                        intent.setClassName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity"
                        )
                        intent.putExtra("extra_pkgname", fragment.context?.packageName)
                        fragment.context?.let { it.startActivity(intent) }
                    } catch (e: Exception) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${fragment.context?.packageName}")
                        )
                        launcher.launch(intent)
                    }
                } else {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${fragment.context?.packageName}")
                    )
                    launcher.launch(intent)
                }
                SettingsAlertHelper.logEvent("screen_ovelay_allow_permission_clicked")
            }
            3 -> {
                // ChargingAnimationFragment — allow overlay permission
                val dialog = primary as SettingsDialog
                val fragment = secondary as ChargingAnimationFragment
                dialog.dismiss()
                MainActivity.adsLoaded = true
                val launcher = fragment.permissionLauncher

                if (DeviceUtils.isXiaomiDevice()) {
                    Toast.makeText(
                        fragment.context,
                        "Please enable 'Display over other apps' manually in MIUI settings.",
                        Toast.LENGTH_LONG
                    ).show()
                    try {
                        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                        intent.setClassName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity"
                        )
                        intent.putExtra("extra_pkgname", fragment.context?.packageName)
                        fragment.context?.let { it.startActivity(intent) }
                    } catch (e: Exception) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${fragment.context?.packageName}")
                        )
                        launcher.launch(intent)
                    }
                } else {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${fragment.context?.packageName}")
                    )
                    launcher.launch(intent)
                }
                SettingsAlertHelper.logEvent("screen_ovelay_allow_permission_clicked")
            }
            4 -> {
                // CleaningFinishedFragment — dismiss the dialog and continue in the fragment
                val dialog = primary as SettingsDialog
                val fragment = secondary as CleaningFinishedFragment
                dialog.dismiss()
                fragment.requestWriteSettings()
            }
            5 -> {
                // TallaLiaFragment — allow all files access permission
                val dialog = primary as SettingsDialog
                val fragment = secondary as TallaLiaFragment
                dialog.dismiss()
                // If the fragment is detached, activity is null and only the dismissal happens.
                fragment.activity?.let { activity ->
                    try {
                        // Logged before the intent is built, so the event is recorded once even
                        // when the fallback path runs.
                        SettingsAlertHelper.logEvent("all_file_access_permission_allow_clicked")
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.addCategory("android.intent.category.DEFAULT")
                        intent.data = Uri.parse("package:${activity.packageName}")
                        // The result returns to the fragment's onActivityResult with request code
                        // 2296, and the fallback reuses that code so both paths arrive the same
                        // way.
                        fragment.startActivityForResult(intent, 2296)
                    } catch (e: Exception) {
                        // The fallback opens the general all-files-access screen with no package
                        // data, so the user has to find the app in the list.
                        val intent = Intent()
                        intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                        fragment.startActivityForResult(intent, 2296)
                    }
                }
            }
            6 -> {
                // TallaLiaFragment — retry scan
                val fragment = primary as TallaLiaFragment
                val dialog = secondary as Dialog
                // Passing null clears every pending callback and message, so queued updates from
                // the previous scan can't overwrite the reset progress.
                fragment.progressHandler?.removeCallbacksAndMessages(null)
                // binding!! throws NullPointerException if the fragment's binding is null.
                fragment.binding!!.progressBar.progress = 0
                fragment.binding!!.statusText.text = fragment.getString(R.string.calculating)
                fragment.setScanButtonColor(R.color.start_scan_button_bg)
                // The UI is reset before the new scan starts, and the retry dialog is dismissed
                // only after the scan has been started.
                fragment.startJunkScan()
                dialog.dismiss()
            }
            7 -> {
                // MoreFragment — allow overlay permission
                val dialog = primary as SettingsDialog?
                val fragment = secondary as MoreFragment
                // The nullable cast allows a missing dialog here too, as in branch 2.
                dialog?.dismiss()
                // This branch launches through notificationPermissionLauncher, so overlay results
                // land in that launcher's callback on MoreFragment.
                val launcher = fragment.notificationPermissionLauncher

                if (DeviceUtils.isXiaomiDevice()) {
                    Toast.makeText(
                        fragment.context,
                        "Please enable 'Display over other apps' manually in MIUI settings.",
                        Toast.LENGTH_LONG
                    ).show()
                    try {
                        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                        intent.setClassName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity"
                        )
                        intent.putExtra("extra_pkgname", fragment.context?.packageName)
                        fragment.context?.let { it.startActivity(intent) }
                    } catch (e: Exception) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${fragment.context?.packageName}")
                        )
                        launcher.launch(intent)
                    }
                } else {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:${fragment.context?.packageName}")
                    )
                    launcher.launch(intent)
                }
                SettingsAlertHelper.logEvent("screen_ovelay_allow_permission_clicked")
            }
            8 -> {
                // RingtoneFragment — select ringtone item
                val holder = primary as ItemViewHolder
                val adapter = secondary as SelectionAdapter
                val itemLabel = holder.label.text.toString()

                // For example, the label "Soft Bell" gives "ringtone_soft_bell_click". Locale.ROOT
                // keeps the lowercasing independent of the device language, and only spaces are
                // replaced, so other punctuation stays in the event name.
                val phoneEventPart = "ringtone_${itemLabel.lowercase(Locale.ROOT).replace(" ", "_")}_click"
                
                // The adapter's listener must be a RingtoneFragment, or this cast throws.
                val fragment = adapter.listener as RingtoneFragment
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder isn't
                // bound, and that value would then be stored as the index.
                val position = holder.absoluteAdapterPosition

                // Highlight the selected item in the fragment's layout
                val b = fragment.binding
                fragment.activity?.let { act ->
                    b.secondary.setTextColor(
                        ContextCompat.getColor(act, R.color.selectedTxt)
                    )
                }
                // If the fragment has no context, the background becomes null instead of the
                // selected drawable.
                b.primary.background = fragment.context?.let {
                    ContextCompat.getDrawable(it, R.drawable.bg_selected_ringtone)
                }
                b.quaternary.setImageResource(R.drawable.ic_select)

                // Stored on the fragment before the coroutine is launched, so the selection is
                // already in place when the ringtone is saved.
                fragment.selectedRingtone = itemLabel
                fragment.selectedIndex = position
                
                // The save runs in the fragment's lifecycleScope, so it is cancelled when that
                // lifecycle is destroyed, and failures go to fragment.exceptionHandler instead of
                // crashing the app.
                fragment.lifecycleScope.launch(fragment.exceptionHandler) { fragment.viewModel.saveRingtoneToPreferences(itemLabel) }
                fragment.onClick(itemLabel, position)
                fragment.selectedRingtone = itemLabel

                // notifyDataSetChanged rebinds every row, so each row is redrawn against the new
                // selectedPosition.
                adapter.selectedPosition = holder.absoluteAdapterPosition
                adapter.notifyDataSetChanged()
                SettingsAlertHelper.logEvent(phoneEventPart)
            }
        }
    }
}
