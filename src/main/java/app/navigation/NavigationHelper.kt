/*
 * Wraps fragment navigation so that failures end in a log line rather than a crash. Each navigate
 * call takes the NavController from the shared view model, falls back to the fragment's own
 * controller, and catches exceptions thrown by navigate. The object also builds one alert dialog
 * whose positive button opens this app's system details page, reused under three names. Fragment
 * extension functions at the end all route to navigate.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.settings.SettingsViewModel
import app.util.ViewExtensions

/**
 * Navigation from a screen through the activity's NavController (kept in the shared
 * SettingsViewModel), and the "open app settings" dialogs of the permission flows.
 */
object NavigationHelper {

    /**
     * findNavController throws when the fragment has no NavHost ancestor. runCatching turns that
     * into null, and callers then skip navigation.
     */
    private fun controller(fragment: Fragment, viewModel: SettingsViewModel?): NavController? =
        viewModel?.navController ?: runCatching { fragment.findNavController() }.getOrNull()

    /** Does nothing once the fragment is detached; a failed navigate (unknown id) is only logged. */
    @JvmStatic
    @JvmOverloads
    fun navigate(fragment: Fragment, viewModel: SettingsViewModel?, destId: Int, args: Bundle? = null, flags: Int = 0) {
        // A fragment that is not added has no usable host, so the call returns before touching the
        // controller.
        if (!fragment.isAdded) return
        try {
            controller(fragment, viewModel)?.navigate(destId, args)
        } catch (e: Exception) {
            ViewExtensions.logError("navigate", e)
        }
    }

    @JvmStatic
    fun navigateWithoutAnimation(fragment: Fragment, viewModel: SettingsViewModel?, destId: Int) {
        if (!fragment.isAdded) return
        try {
            // Setting all four animation resource ids to zero makes the transition instant in both
            // directions.
            val options = NavOptions.Builder().setEnterAnim(0).setExitAnim(0).setPopEnterAnim(0).setPopExitAnim(0).build()
            controller(fragment, viewModel)?.navigate(destId, null, options)
        } catch (e: Exception) {
            ViewExtensions.logError("navigate", e)
        }
    }

    /** Pops back to [destId] when it is on the back stack, else navigates to it. */
    @JvmStatic
    fun navigateBack(fragment: Fragment, viewModel: SettingsViewModel?, destId: Int) {
        val navController = controller(fragment, viewModel) ?: return
        try {
            // popBackStack returns false when destId is not on the back stack, and only then is a
            // fresh navigate done. An existing entry is therefore reused rather than duplicated.
            if (!navController.popBackStack(destId, false)) navController.navigate(destId)
        } catch (e: Exception) {
            ViewExtensions.logError("navigate", e)
        }
    }

    /** A dialog whose positive button opens this app's system settings page. */
    @JvmStatic
    fun showPermissionDialog(fragment: Fragment, title: String, message: String, positiveText: String, negativeText: String) {
        // A fragment with no context shows no dialog.
        val context = fragment.context ?: return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveText) { dialog, _ ->
                dialog.dismiss()
                // The package URI points the settings screen at this app.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                try {
                    // startActivity can throw when no activity handles the intent. The error is
                    // then only logged, and the dialog has already been dismissed.
                    fragment.startActivity(intent)
                } catch (e: Exception) {
                    ViewExtensions.logError("settings", e)
                }
            }
            .setNegativeButton(negativeText) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    @JvmStatic
    fun showSettingDialog(fragment: Fragment, title: String, message: String, positiveText: String, negativeText: String) =
        showPermissionDialog(fragment, title, message, positiveText, negativeText)

    @JvmStatic
    fun showAlertDialog(fragment: Fragment, title: String, message: String, positiveText: String, negativeText: String) =
        showPermissionDialog(fragment, title, message, positiveText, negativeText)
}

/**
 * These extensions pass only a view model and a destination. args default to null, except in
 * safeNavigate, and flags default to 0.
 */
fun Fragment.navigate(viewModel: SettingsViewModel?, destId: Int) = NavigationHelper.navigate(this, viewModel, destId)

fun Fragment.safeNavigate(viewModel: SettingsViewModel?, destId: Int, args: Bundle? = null) =
    NavigationHelper.navigate(this, viewModel, destId, args)

fun Fragment.navigateTo(viewModel: SettingsViewModel?, desiredDestination: Int) =
    NavigationHelper.navigate(this, viewModel, desiredDestination)
