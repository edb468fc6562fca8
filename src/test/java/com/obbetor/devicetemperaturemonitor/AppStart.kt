package com.obbetor.devicetemperaturemonitor

import android.app.AppOpsManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app under Robolectric as a user would (README: mvn test -Dtest=StartAppShot). It prints
 * the current destination and the visible texts of the splash and of the screen the splash hands on
 * to, and writes target/screenshots/start.png and next.png. Optional: -Ddest=<id name> navigates on
 * to that destination, -Dclick=<view id name>,... clicks views in order ("back" presses Back,
 * "leave" leaves the app (Home) and comes back, "restart" starts the app again from the prefs left so
 * far); the last screen is also written as target/screenshots/end.png. Each step also prints the
 * dialogs left open, which each shot draws too, and the analytics events logged since the last one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppShot {

    @Test
    fun start() {
        installProviders()
        playableRingtones()
        allFilesAccess(AppOpsManager.MODE_DEFAULT) // a fresh install's: not yet given
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        idle(2)
        show(activity, "start")
        idle(90)
        show(activity, "next")
        val dest = System.getProperty("dest")?.takeIf { it.isNotBlank() }
        val clicks = System.getProperty("click")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        if (dest == null && clicks.isEmpty()) return
        if (dest != null) {
            activity.navController.navigate(id(activity, dest))
            idle(3)
        }
        for (name in clicks) {
            if (name == "restart") {
                activity.finish()
                controller = Robolectric.buildActivity(MainActivity::class.java).setup()
                activity = controller.get()
                idle(90)
                show(activity, "restart")
                continue
            }
            if (name == "leave") {
                controller.leaveAndReturn()
                show(activity, "leave")
                continue
            }
            if (name == "back") {
                activity.onBackPressedDispatcher.onBackPressed()
                idle(3)
                show(activity, "back")
                continue
            }
            val view = activity.window.decorView.findViewById<View>(id(activity, name))
                ?: error("no view $name on screen")
            view.performClick()
            idle(3)
            println("-- clicked $name: destination ${activity.navController.currentDestination?.let { activity.resources.getResourceEntryName(it.id) }}")
        }
        show(activity, "end")
    }

    private var logged = 0

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun id(activity: MainActivity, name: String): Int =
        activity.resources.getIdentifier(name, "id", activity.packageName).takeIf { it != 0 } ?: error("no id $name")

    private fun show(activity: MainActivity, shot: String) {
        val destination = activity.navController.currentDestination
        val name = destination?.let { activity.resources.getResourceEntryName(it.id) }
        println("== $shot: destination $name (${destination?.displayName})")
        texts(activity.window.decorView).forEach { println("   $it") }
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
        dialogs.forEach { println("   dialog: ${texts(it)}") }
        val events = FirebaseAnalytics.getInstance(activity).loggedEvents
        println("   events: ${events.drop(logged).map { it.name }}")
        logged = events.size
        val root = activity.window.decorView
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
        val out = File("target/screenshots/$shot.png")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   wrote $out")
    }

    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return if (view is ViewGroup) own + (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else own
    }
}
