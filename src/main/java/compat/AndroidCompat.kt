/*
 * Static wrappers that forward to platform APIs on MenuItem, ViewConfiguration, Context and Icon,
 * and to java.nio file moves, so callers reach them through one object. Most methods pass their
 * arguments straight through. moveFile turns an IOException into false. registerReceiverCompat
 * picks between two registerReceiver overloads, based on the flags and on whether a permission was
 * given.
 */
package compat

import J.d_2
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Icon
import android.os.Handler
import android.view.MenuItem
import android.view.ViewConfiguration
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

object AndroidCompat {
    fun setMenuItemTooltipText(item: MenuItem, tooltipText: CharSequence?) {
        item.setTooltipText(tooltipText)
    }
    fun setMenuItemContentDescription(item: MenuItem, contentDescription: CharSequence?) {
        item.setContentDescription(contentDescription)
    }
    fun setMenuItemIconTintList(item: MenuItem, tint: ColorStateList?) {
        item.setIconTintList(tint)
    }
    fun setMenuItemIconTintMode(item: MenuItem, tintMode: PorterDuff.Mode?) {
        item.setIconTintMode(tintMode)
    }
    fun setMenuItemNumericShortcut(item: MenuItem, numericChar: Char, numericModifiers: Int) {
        item.setNumericShortcut(numericChar, numericModifiers)
    }
    fun setMenuItemAlphabeticShortcut(item: MenuItem, alphaChar: Char, alphaModifiers: Int) {
        item.setAlphabeticShortcut(alphaChar, alphaModifiers)
    }
    /**
     * Both factors are the configuration's scaled values, in pixels per unit of scroll axis
     * movement.
     */
    fun verticalScrollFactor(configuration: ViewConfiguration) = configuration.scaledVerticalScrollFactor
    fun horizontalScrollFactor(configuration: ViewConfiguration) = configuration.scaledHorizontalScrollFactor
    /**
     * startForegroundService obliges the started service to call startForeground shortly after it
     * starts, or the system treats it as an error.
     */
    fun startForegroundServiceCompat(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }
    /**
     * Replaces an existing destination file. An IOException yields false, while other exceptions
     * from Files.move still propagate.
     */
    fun moveFile(srcFile: File, dstFile: File): Boolean = try {
        Files.move(srcFile.toPath(), dstFile.toPath(), StandardCopyOption.REPLACE_EXISTING)
        true
    } catch (e: IOException) {
        false
    }
    /**
     * The first branch calls the overload without flags, so none of the given flags reach the
     * platform on that path.
     */
    fun registerReceiverCompat(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        permission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent? = if (flags and Context.RECEIVER_NOT_EXPORTED != 0 && permission == null) {
        // A not-exported receiver without a permission is registered with the obtained receiver permission
        context.registerReceiver(
            receiver, filter,
            d_2.obtainAndCheckReceiverPermission(context), scheduler,
        )
    } else {
        // Only the RECEIVER_VISIBLE_TO_INSTANT_APPS bit of flags is passed on; for example,
        // RECEIVER_EXPORTED combined with that bit arrives as the instant-apps bit alone.
        context.registerReceiver(receiver, filter, permission, scheduler, flags and Context.RECEIVER_VISIBLE_TO_INSTANT_APPS)
    }

    /**
     * Unlike registerReceiverCompat, this passes flags through unchanged.
     */
    fun registerReceiverWithFlags(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter,
        broadcastPermission: String?,
        scheduler: Handler?,
        flags: Int,
    ): Intent? = context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags)

    fun createAdaptiveIcon(bitmap: Bitmap): Icon = Icon.createWithAdaptiveBitmap(bitmap)
}
