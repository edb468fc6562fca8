package com.obbetor.devicetemperaturemonitor

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import org.robolectric.shadows.util.DataSource
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.time.Duration

/** What the screen tests share: the app, its prefs, starting MainActivity and reading the shown screen. */
val app: Application get() = ApplicationProvider.getApplicationContext()
val prefs: SharedPreferences get() = app.getSharedPreferences("app_data", Context.MODE_PRIVATE)

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * The host's media player: Robolectric plays only the sources it is told of. Here each asset
 * ringtone is one, known by its bytes; the list gets the name of each one that a player is given.
 * Each plays for an hour: the shadow replays a looping player without end once its clip is over.
 */
fun playableRingtones(): List<String> {
    val names = app.assets.list("ringtones")!!.map { it.removeSuffix(".mp3") }
    val bytes = names.associateWith { app.assets.open("ringtones/$it.mp3").readBytes() }
    DataSource.setFileDescriptorTransform { fd, offset ->
        val channel = FileInputStream(fd).channel
        names.firstOrNull { ByteBuffer.allocate(bytes[it]!!.size).also { b -> channel.read(b, offset) }.array().contentEquals(bytes[it]) } ?: "$fd$offset"
    }
    val played = mutableListOf<String>()
    ShadowMediaPlayer.setMediaInfoProvider { source ->
        names.firstOrNull { DataSource.toDataSource(it) == source }?.let(played::add)
        ShadowMediaPlayer.MediaInfo(3_600_000, 0)
    }
    return played
}

/** The app's access [op] (an AppOpsManager.OPSTR_ name) in [mode]. */
fun appOp(op: String, mode: Int) =
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(op, app.applicationInfo.uid, app.packageName, mode)

/** An app [pkg] on the phone, installed and launchable, labelled [label]. */
fun installApp(pkg: String, label: String) {
    val pm = shadowOf(app.packageManager)
    val info = ApplicationInfo().apply { packageName = pkg; name = label; nonLocalizedLabel = label }
    pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
    val main = ComponentName(pkg, "$pkg.Main")
    pm.addActivityIfNotPresent(main)
    pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

/** The usage stats: [pkg] was in the foreground for [foregroundMs] between [first] and [last]. */
fun foreground(pkg: String, first: Long, last: Long, foregroundMs: Long) {
    val stats = UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(first).setLastTimeStamp(last)
        .setTotalTimeInForeground(foregroundMs).build()
    shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats)
}

/** A phone's shared storage volume, with all-files access for the app in [mode]. */
fun allFilesAccess(mode: Int) {
    ShadowEnvironment.addExternalDir("emulated") // the volume Environment checks access for
    appOp(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, mode)
}

/** Starts MainActivity and runs the main looper for [splashMillis], so the splash hands on. */
fun start(splashMillis: Long = 90_000): MainActivity = launch(splashMillis).get()

/** [start], keeping the controller that takes the activity to the background and back. */
fun launch(splashMillis: Long = 90_000): ActivityController<MainActivity> =
    Robolectric.buildActivity(MainActivity::class.java).setup().also { idle(splashMillis) }

/** The user leaves the app (Home) and comes back to it. */
fun ActivityController<*>.leaveAndReturn() {
    pause().stop()
    idle(1_000)
    restart().resume()
    idle(1_000)
}

/**
 * Installs the manifest's content providers (androidx.startup's InitializationProvider, which sets up
 * ProcessLifecycleOwner), as Android does when the process starts; Robolectric 4.18 leaves them out.
 * androidx.startup and ProcessLifecycleOwner then keep their state for the rest of the JVM (Robolectric
 * reuses one sandbox), so only a test that needs the process lifecycle calls it.
 */
fun installProviders() =
    app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
        Robolectric.setupContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java), it.authority)
    }

/** Starts the app, then opens [destination]. */
fun open(destination: Int, args: Bundle? = null, splashMillis: Long = 90_000, settleMillis: Long = 500): MainActivity =
    start(splashMillis).also {
        it.navController.navigate(destination, args)
        idle(settleMillis)
    }

/** The screen the nav host shows. */
@Suppress("UNCHECKED_CAST")
fun <T> current(activity: MainActivity): T =
    activity.supportFragmentManager.findFragmentById(R.id.fragmentConstraintLayout)!!
        .childFragmentManager.primaryNavigationFragment as T
