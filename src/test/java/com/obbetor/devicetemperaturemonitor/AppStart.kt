package com.obbetor.devicetemperaturemonitor

import android.app.AppOpsManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsSeekBar
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.SeekBar
import androidx.activity.ComponentActivity
import com.google.android.material.slider.Slider
import com.google.firebase.analytics.FirebaseAnalytics
import com.obbetor.devicetemperaturemonitor.Phone.Companion.texts
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Instant

/**
 * Starts the app under Robolectric as a user would (README: mvn test -Dtest=StartAppShot), on a
 * phone ([Phone]) with a battery at 31.0 °C, 80 %, unplugged. It prints the current destination
 * and the visible texts of the splash and of the screen the splash hands on to, and writes
 * target/screenshots/start.png and next.png. Optional: -Dstorage=DIR fills the shared storage with a
 * copy of DIR, -Ddest=<id name> navigates on to that destination, -Dclick=<step>,... takes steps in
 * order: a view's id name clicks it (in the open dialogs, the top one first, then the screen);
 * "id=value" sets that view's text, stars, slider value or spinner position; "back" presses Back;
 * "leave" leaves the app (Home) and comes back; "restart" starts the app again from the prefs left
 * so far; "allow" allows the permission or system screen that the app opened last;
 * "battery:TEMP:LEVEL:PLUG[:MA]" (°C, %, ac/usb/none, mA) changes the battery; "wait:MINUTES" runs the
 * phone's clock on; "usage:PACKAGE:MINUTES" puts a used app on the phone; "widget" places the app's
 * widget. After each step it waits for the app's background work and prints the destination (or the
 * app's screen on top), the notifications, windows over other apps and widget texts that changed,
 * and the other apps' screens started; an app screen that opens on top is
 * also shown and written as target/screenshots/<its class>.png; the last screen is also written as
 * target/screenshots/end.png. The shots also print the dialogs left open, which each shot draws
 * too, and the analytics events logged since the last one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The app's own code reads the phone's clock (System.currentTimeMillis in these packages), which `wait:` runs on
@Config(qualifiers = "w360dp-h800dp", instrumentedPackages = ["app.", "ads.", "battery.", "com.obbetor."])
class StartAppShot {

    private val phone = Phone()

    @Test
    fun start() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()) // the phone's clock shows the time of day
        installProviders()
        playableRingtones()
        allFilesAccess(AppOpsManager.MODE_DEFAULT) // a fresh install's: not yet given, nor these
        appOp(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_DEFAULT)
        appOp(AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.MODE_DEFAULT)
        System.getProperty("storage")?.takeIf { it.isNotBlank() }?.let {
            File(it).copyRecursively(Environment.getExternalStorageDirectory(), overwrite = true)
        }
        phone.battery(31.0, 80, "none", first = true)
        phone.start()
        run(2_000) // the splash, while its progress bar runs
        show("start")
        pass(90)
        show("next")
        val dest = System.getProperty("dest")?.takeIf { it.isNotBlank() }
        val steps = System.getProperty("click")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        if (dest == null && steps.isEmpty()) return
        if (dest != null) {
            (phone.top as MainActivity).navController.navigate(id(dest))
            pass(3)
            println("-- $dest: ${where()}")
            news()
        }
        for (step in steps) {
            val below = phone.top
            when {
                step == "restart" -> {
                    phone.start()
                    pass(90)
                    show("restart")
                    continue
                }
                step == "leave" -> {
                    phone.screens.last().leaveAndReturn()
                    pass(0)
                    show("leave")
                    continue
                }
                step == "back" -> {
                    (phone.top as ComponentActivity).onBackPressedDispatcher.onBackPressed()
                    pass(3)
                    show("back")
                    continue
                }
                step == "allow" -> phone.allow()
                step.startsWith("battery:") -> {
                    val field = step.split(':')
                    // the app polls the current on its own threads: 3 s of the phone's time, in real time
                    phone.battery(field[1].toDouble(), field[2].toInt(), field[3], field.getOrNull(4)?.toInt()) {
                        repeat(30) { Thread.sleep(100); run(100) }
                    }
                }
                step.startsWith("wait:") -> run(step.substringAfter(':').toLong() * 60_000, 1_000)
                step.startsWith("usage:") -> {
                    val (pkg, minutes) = step.split(':').drop(1)
                    phone.usage(pkg, minutes.toLong())
                }
                step == "widget" -> phone.widget()
                '=' in step -> {
                    val (name, value) = step.split('=', limit = 2)
                    when (val view = find(name)) {
                        is EditText -> view.setText(value)
                        is RatingBar -> view.rating = value.toFloat()
                        is SeekBar -> view.progress = value.toInt()
                        is Slider -> view.value = value.toFloat()
                        is AdapterView<*> -> view.setSelection(value.toInt())
                        else -> error("no value can be set on $name")
                    }
                }
                else -> find(step).run { // pressed while clicked, as under a finger
                    isPressed = true
                    performClick()
                    isPressed = false
                }
            }
            pass(3)
            println("-- $step: ${where()}")
            news()
            if (phone.top !== below && phone.top !is MainActivity) show(phone.top.javaClass.simpleName) // an app screen opened
        }
        show("end")
    }

    private var logged = 0

    /**
     * Runs the phone for [seconds], then waits as a user would: while the app's background work
     * runs, and while a progress bar on screen moves (at most 30 s, or a minute of the phone's time).
     */
    private fun pass(seconds: Long) {
        run(seconds * 1000)
        val end = System.currentTimeMillis() + 30_000
        var bars = progress()
        var rounds = 0
        while (System.currentTimeMillis() < end && rounds < 40) {
            if (busy()) {
                Thread.sleep(20)
                run(20)
                continue
            }
            run(1_500)
            rounds++
            if (progress() == bars) break
            bars = progress()
        }
        phone.outside()
    }

    private fun run(millis: Long, step: Long = 100) = repeat((millis / step).toInt().coerceAtLeast(1)) {
        idle(minOf(millis, step))
        phone.pump()
    }

    private fun progress(): List<Int> = (dialogs() + phone.top.window.decorView).flatMap(::bars)

    private fun bars(view: View): List<Int> = when {
        !view.isShown || view is AbsSeekBar -> emptyList()
        view is ProgressBar -> if (view.isIndeterminate) emptyList() else listOf(view.progress)
        view is ViewGroup -> (0 until view.childCount).flatMap { bars(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** A coroutine worker that runs a task, or delayed coroutine work still to come. */
    private fun busy() = Thread.getAllStackTraces().any { (thread, stack) ->
        thread.name == "kotlinx.coroutines.DefaultExecutor" ||
            thread.name.startsWith("DefaultDispatcher-worker") && stack.none { it.methodName == "park" }
    }

    private fun id(name: String): Int =
        listOf(app.packageName, "android").map { app.resources.getIdentifier(name, "id", it) }.firstOrNull { it != 0 }
            ?: error("no id $name")

    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    private fun find(name: String): View {
        val found = (dialogs().reversed() + phone.top.window.decorView).mapNotNull { it.findViewById<View>(id(name)) }
        return found.firstOrNull { it.isShown } ?: found.firstOrNull() ?: error("no view $name on screen")
    }

    private fun where(): String {
        val activity = phone.top as? MainActivity ?: return "screen ${phone.top.javaClass.simpleName}"
        val destination = activity.navController.currentDestination
        return "destination ${destination?.let { activity.resources.getResourceEntryName(it.id) }} (${destination?.displayName})"
    }

    private fun news() {
        phone.news.forEach { println("   $it") }
        phone.news.clear()
    }

    private fun show(shot: String) {
        println("== $shot: ${where()}")
        val root = phone.top.window.decorView
        texts(root).forEach { println("   $it") }
        val dialogs = dialogs()
        dialogs.forEach { println("   dialog: ${texts(it)}") }
        val events = FirebaseAnalytics.getInstance(app).loggedEvents
        println("   events: ${events.drop(logged).map { it.name }}")
        logged = events.size
        news()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (dialog in dialogs) { // dimmed screen, dialog in the middle
            canvas.drawColor(0x99000000.toInt())
            canvas.save()
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        for (window in phone.windows()) { // over every screen, where its gravity and offsets put it
            val params = window.layoutParams as WindowManager.LayoutParams
            val at = Rect()
            Gravity.apply(params.gravity, window.width, window.height, Rect(0, 0, root.width, root.height), params.x, params.y, at)
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        val out = File("target/screenshots/$shot.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   wrote $out")
    }
}
