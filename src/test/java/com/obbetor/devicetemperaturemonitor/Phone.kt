package com.obbetor.devicetemperaturemonitor

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import kotlin.math.roundToInt

/**
 * The phone around the app in the start command (StartAppShot): its battery, the services and
 * screens that the app starts, the system's permission and settings screens, and what the app
 * shows outside its screens. Robolectric only records what the app asks of the system; [pump]
 * plays the system's part, as a phone would, and [news] keeps what a step should print.
 */
class Phone {
    /** The app's screens, bottom first. */
    val screens = mutableListOf<ActivityController<out Activity>>()
    val top: Activity get() = screens.last().get()
    val news = mutableListOf<String>()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private var startId = 0
    private var plugged = 0
    private val notices = mutableMapOf<String, String>()
    private val widgets = mutableListOf<Int>()

    /** The last permission request or system screen the app opened: its intent, request code and the screen that asked. */
    private var request: Triple<Intent, Int, ActivityController<out Activity>>? = null

    /** Starts the app afresh, as from the launcher. */
    fun start() {
        screens.forEach { it.get().finish() }
        screens.clear()
        screens += Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * The sticky battery broadcast, and the battery's properties: a 4,000 mAh battery at [level] %, its current [ma]
     * (+1500 mA plugged, -500 mA unplugged if not given), which moves its charge counter until the next step. The
     * properties change first and the broadcast comes after [gauge], as a phone's battery service broadcasts what it
     * has read. A change of [plug] (ac, usb, none) also sends the power broadcast.
     */
    fun battery(celsius: Double, level: Int, plug: String, ma: Int? = null, first: Boolean = false, gauge: () -> Unit = {}) {
        val was = plugged
        plugged = mapOf("ac" to BatteryManager.BATTERY_PLUGGED_AC, "usb" to BatteryManager.BATTERY_PLUGGED_USB, "none" to 0)[plug]
            ?: error("plug is ac, usb or none: $plug")
        val current = (ma ?: if (plugged == 0) -500 else 1500) * 1000 // µA
        val manager = shadowOf(app.getSystemService(BatteryManager::class.java))
        mapOf(BatteryManager.BATTERY_PROPERTY_CAPACITY to level,
            BatteryManager.BATTERY_PROPERTY_CURRENT_NOW to current, BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE to current,
        ).forEach { (property, value) ->
            manager.setIntProperty(property, value)
            manager.setLongProperty(property, value.toLong())
        }
        counter = Triple(level * 40_000L, current.toLong(), SystemClock.elapsedRealtime())
        drain()
        gauge()
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, (celsius * 10).roundToInt())
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS,
                    if (plugged == 0) BatteryManager.BATTERY_STATUS_DISCHARGING else BatteryManager.BATTERY_STATUS_CHARGING)
        )
        if (!first && (was == 0) != (plugged == 0)) {
            app.sendBroadcast(Intent(if (plugged == 0) Intent.ACTION_POWER_DISCONNECTED else Intent.ACTION_POWER_CONNECTED))
        }
    }

    /** The charge counter at the last battery step (µAh), the current then (µA) and the phone's time then (ms). */
    private var counter = Triple(0L, 0L, 0L)

    /** The charge counter moves with the current over the phone's time since the last battery step. */
    private fun drain() {
        val (charge, current, since) = counter
        val now = (charge + current * (SystemClock.elapsedRealtime() - since) / 3_600_000).coerceIn(0, 4_000_000)
        shadowOf(app.getSystemService(BatteryManager::class.java)).run {
            setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, now.toInt())
            setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, now)
        }
    }

    /** Drains the battery, runs the services and opens the screens the app started, and closes the finished ones. */
    fun pump() {
        drain()
        val shadow = shadowOf(app)
        while (true) {
            val intent = shadow.nextStartedService ?: break
            val name = intent.component?.className ?: continue
            val service = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            }
            service.withIntent(intent).startCommand(0, ++startId)
        }
        while (true) services.remove((shadow.nextStoppedService ?: break).component?.className)?.destroy()
        services.values.filter { shadowOf(it.get()).isStoppedBySelf }.forEach { services.values.remove(it); it.destroy() }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(services.keys.map {
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app.packageName, it); started = true }
        })
        while (true) {
            val started = shadow.nextStartedActivityForResult ?: break
            val intent = started.intent
            if (intent.component?.packageName == app.packageName) {
                val below = screens.last().pause()
                screens += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
                below.stop()
            } else {
                news += "started: ${describe(intent)}"
                if (intent.action in grants) request = Triple(intent, started.requestCode, screens.last())
            }
        }
        while (screens.size > 1 && (top.isFinishing || top.isDestroyed)) {
            val gone = screens.removeAt(screens.size - 1)
            if (!gone.get().isDestroyed) gone.pause()
            screens.last().restart().resume()
            if (!gone.get().isDestroyed) gone.stop().destroy()
        }
    }

    /** What `allow` gives, by the action of the screen that asks for it. */
    private val grants = mapOf<String, (Intent) -> Unit>(
        PackageManager.ACTION_REQUEST_PERMISSIONS to { shadowOf(app).grantPermissions(*it.getStringArrayExtra(NAMES)!!) },
        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION to { appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED) },
        Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION to { appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED) },
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION to { ShadowSettings.setCanDrawOverlays(true) },
        Settings.ACTION_MANAGE_WRITE_SETTINGS to { appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ALLOWED) },
        Settings.ACTION_USAGE_ACCESS_SETTINGS to { appOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_ALLOWED) },
    )

    /** The user allows what the app asked for last, and the app gets the answer, as on a phone. */
    fun allow() {
        val (intent, requestCode, screen) = request ?: error("nothing to allow")
        request = null
        grants.getValue(intent.action!!)(intent)
        news += "allowed: ${intent.action}"
        val names = intent.getStringArrayExtra(NAMES)
        screen.pause()
        if (names == null) screen.stop().restart() // a settings screen hides the app; a permission dialog only covers it
        if (requestCode >= 0) {
            val granted = names?.let { // a settings screen sets no result
                Intent().putExtra(NAMES, it)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(it.size) { PackageManager.PERMISSION_GRANTED })
            }
            shadowOf(screen.get()).receiveResult(intent, if (names == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, granted)
        }
        screen.resume()
    }

    /** An app [pkg], installed and launchable, that was in the foreground for [minutes] until just before now. */
    fun usage(pkg: String, minutes: Long) {
        installApp(pkg, pkg.substringAfterLast('.').replaceFirstChar { it.uppercase() })
        val end = System.currentTimeMillis() - 1_000
        foreground(pkg, end - minutes * 60_000, end, minutes * 60_000)
    }

    /** Places the app's widget on the home screen, as a launcher does: binds an id to its provider and updates it. */
    fun widget() {
        val update = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
        val provider = app.packageManager.queryBroadcastReceivers(update, 0).first().activityInfo.let { ComponentName(it.packageName, it.name) }
        widgets += widgets.size + 1
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(widgets.last(), provider)
        app.sendBroadcast(update.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgets.last())))
    }

    /** The views that the app added over other apps (the floating bubble); a phone shows them above every screen. */
    fun windows(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
        .filter { (it.layoutParams as WindowManager.LayoutParams).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW }

    /**
     * What the app shows outside its screens, when it changed since the last call: notifications (a phone shows none
     * without the permission), the windows over other apps and the widgets on the home screen.
     */
    fun outside() {
        if (app.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            for (shown in shadowOf(app.getSystemService(NotificationManager::class.java)).activeNotifications) {
                changed("notification", "${shown.tag}:${shown.id}", texts(shown.notification))
            }
        }
        changed("window", "window", windows().flatMap { texts(it) })
        changed("widget", "widget", widgets.flatMap { texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(it), false) })
    }

    private fun changed(kind: String, key: String, texts: List<String>) {
        val text = texts.joinToString(" | ")
        if ((notices.put(key, text) ?: "") != text) news += "$kind: $text"
    }

    private fun texts(notification: Notification): List<String> {
        val custom = notification.contentView ?: notification.bigContentView
            ?: return listOfNotNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT)).map { it.toString() }
        return texts(custom.apply(app, FrameLayout(app)), false)
    }

    private fun describe(intent: Intent): String {
        val extras = intent.extras?.let { bundle ->
            bundle.keySet().sorted().filter { it != Intent.EXTRA_INTENT }.joinToString(" ") { "$it=${show(bundle, it)}" }
        }.orEmpty()
        val inner = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { " -> ${describe(it)}" }.orEmpty()
        return listOfNotNull(intent.action, intent.dataString, extras.ifEmpty { null }).joinToString(" ") + inner
    }

    @Suppress("DEPRECATION")
    private fun show(bundle: Bundle, key: String) = when (val value = bundle.get(key)) {
        is Array<*> -> value.contentToString()
        is IntArray -> value.contentToString()
        else -> "$value"
    }

    companion object {
        private const val NAMES = PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES

        /** The visible texts under [view]. */
        fun texts(view: View, shown: Boolean = true): List<String> {
            if (if (shown) !view.isShown else view.visibility != View.VISIBLE) return emptyList()
            val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
            return if (view is ViewGroup) own + (0 until view.childCount).flatMap { texts(view.getChildAt(it), shown) } else own
        }
    }
}
