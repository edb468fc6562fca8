package com.obbetor.devicetemperaturemonitor.service

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import app.temperature.AppUtils

/** The app's floating-widget helpers, for the screens and FloatingTouchListener. */
object FloatingWidget {
    /** Starts the floating widget when overlays are allowed and it is not running yet. */
    @JvmStatic
    fun start(activity: Activity) {
        if (Settings.canDrawOverlays(activity) && !AppUtils.isServiceRunning(activity, FloatingService::class.java)) {
            ContextCompat.startForegroundService(activity, Intent(activity, FloatingService::class.java))
        }
    }

    /** True when the two views overlap on screen, i.e. the bubble is dragged onto the close target. */
    @JvmStatic
    fun overlaps(first: View?, second: View?): Boolean {
        if (first == null || second == null || !first.isAttachedToWindow || !second.isAttachedToWindow) return false
        val a = IntArray(2).also { first.getLocationOnScreen(it) }
        val b = IntArray(2).also { second.getLocationOnScreen(it) }
        return Rect.intersects(
            Rect(a[0], a[1], a[0] + first.width, a[1] + first.height),
            Rect(b[0], b[1], b[0] + second.width, b[1] + second.height),
        )
    }
}
