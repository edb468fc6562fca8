package app.actions

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.provider.Settings
import android.view.WindowInsets
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.concurrent.TaskCompletionSource2
import app.concurrent.ThreadConfig
import app.db.shared.DbReleaser
import app.fonts.FontRequestCallback
import app.onboarding.OnboardingListener
import app.perf.PerfTraceRecord
import app.perf.ProcessState
import app.perf.TraceBuilder
import app.prefs.PreferenceWriter
import app.providers.Provider
import app.providers.impl.DeferredAnalytics
import app.providers.impl.ProviderCollection
import app.results.PendingResult
import app.sinks.ResultSink
import app.state2.ActivityAlarmBinding
import app.temperature.AppUtils
import app.trace.TraceEvent
import app.trace.TraceRegistry
import ads.LoadingDialog
import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment
import com.obbetor.devicetemperaturemonitor.presentation.settings.SettingFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.perf.metrics.AppStartTrace
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAudio
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.B1_2
import com.inmobi.media.C1_2
import com.inmobi.media.C7_2
import com.inmobi.media.G6_2
import com.inmobi.media.I0_2
import com.inmobi.media.Ic
import com.inmobi.media.Mc
import com.inmobi.media.N3_2
import com.inmobi.media.P7_2
import com.inmobi.media.Q0_2
import com.inmobi.media.md
import com.inmobi.media.rc
import java.util.concurrent.Callable
import org.json.JSONObject

/**
 * A [Runnable] that performs one of several actions, chosen by [kind],
 * on [target] with [argument].
 */
class ActionRunnable(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : Runnable {

    /**
     * Every branch casts target and argument blindly. A kind paired with the wrong objects fails
     * with ClassCastException only when run.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any kind not listed, including negative values, reaches the last branch.
        when (kind) {
            0 -> {
                val viewModel = target as UsageViewModel
                val context = argument as Context?
                if (viewModel.sharedPreferences == null && context != null) {
                    viewModel.sharedPreferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            1 -> {
                val trace = target as AppStartTrace
                trace.b.c((argument as TraceBuilder).build() as PerfTraceRecord, ProcessState.FOREGROUND_BACKGROUND)
            }
            2 -> {
                val task = target as Runnable
                val releaser = argument as DbReleaser
                // The releaser runs even if the task throws, and the task's exception still
                // propagates.
                try {
                    task.run()
                } finally {
                    releaser.release()
                }
            }
            3 -> {
                val registry = target as TraceRegistry
                val event = argument as TraceEvent
                registry.log(event.metric, event.processState)
            }
            4 -> (target as FontRequestCallback).onTypefaceLoaded(argument as Typeface)
            5 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            6 -> {
                val deferred = target as DeferredAnalytics
                val provider = argument as Provider<Any?>
                // A second provide attempt fails before touching any state.
                if (deferred.delegate !== DeferredAnalytics.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is taken and cleared under the lock, so it is claimed at
                // most once. It is invoked outside the lock.
                val handler = synchronized(deferred) {
                    val pending = deferred.handler
                    deferred.handler = null
                    deferred.delegate = provider
                    pending
                }
                handler.handle(provider)
            }
            7 -> {
                val collection = target as ProviderCollection
                val provider = argument as Provider<Any?>
                // While values is null the provider is queued; afterwards provider.get() runs
                // while the lock is held.
                synchronized(collection) {
                    // Before the values are resolved, keep the provider itself.
                    if (collection.values == null) {
                        collection.providers.add(provider)
                    } else {
                        collection.values.add(provider.get())
                    }
                }
            }
            8 -> {
                val activity = target as FragmentActivity
                // If dismiss throws, the static dialog reference is left uncleared.
                try {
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
                    // Below API 33 no runtime notification permission exists; 0 is the granted
                    // result.
                    if (context != null &&
                        (Build.VERSION.SDK_INT < 33 ||
                                ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == 0)
                    ) {
                        fragment.preferences?.save(true, "floatingWidget")
                        // The binding is reached only while the fragment has a view.
                        if (fragment.view != null) {
                            (fragment.binding.floatingWidgetRow.toggle as SwitchCompat).isChecked = true
                        }
                        // Returning here skips the permission request below. A null context also
                        // leads to that request.
                        return
                    }
                    // Notifications are not allowed yet, ask for them first.
                    fragment.requestNotificationPermission()
                } else {
                    // Without overlay permission the widget is saved as off, whatever the
                    // notification state.
                    fragment.preferences?.save(false, "floatingWidget")
                    if (fragment.view != null) {
                        (fragment.binding.floatingWidgetRow.toggle as SwitchCompat).isChecked = false
                    }
                }
            }
            9 -> {
                val config = target as ThreadConfig
                // Priority and policy are applied to the running thread before the task; a null
                // policy keeps the current one.
                Process.setThreadPriority(config.threadPriority)
                val policy = config.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }
            10 -> {
                val callable = target as Callable<*>
                // Only Exceptions are stored in the future; Errors propagate to the caller.
                val future = (argument as OnboardingListener).future as TaskCompletionSource2
                try {
                    future.setResult(callable.call())
                } catch (e: Exception) {
                    future.setException(e)
                }
            }
            // The string argument is the key that is set to false.
            11 -> (target as PreferenceWriter).putBoolean(argument as String, false)
            12 -> {
                val pending = target as PendingResult
                (pending.sink as ResultSink).deliver(pending.key as String, argument as List<Any?>)
            }
            13 -> InMobiBanner.a(target as InMobiBanner, argument as Function0<Unit>)
            // This follows kind 8, but checks and requests notification permission through
            // AppUtils.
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
                    if (AppUtils.hasNotificationPermission(activity)) {
                        fragment.preferences?.save(true, "floatingWidget")
                        if (fragment.view != null) {
                            ((fragment.binding.floatingWidgetRow as ActivityAlarmBinding).toggle as SwitchCompat).isChecked = true
                        }
                    } else {
                        AppUtils.requestNotificationPermission(activity, fragment.permissionLaunch)
                    }
                } else {
                    fragment.preferences?.save(false, "floatingWidget")
                    if (fragment.view != null) {
                        ((fragment.binding.floatingWidgetRow as ActivityAlarmBinding).toggle as SwitchCompat).isChecked = false
                    }
                }
            }
            15 -> C1_2.a(target as C1_2, argument as InMobiAudio)
            16 -> C7_2.a(target as C7_2, argument as md)
            17 -> G6_2.a(target as G6_2, argument as Context)
            18 -> I0_2.a(target as P7_2, argument as Q0_2)
            19 -> Ic.a(target as Ic, argument)
            20 -> Mc.a(target as Mc, argument as String)
            21 -> Mc.a(target as Mc, argument as B1_2)
            22 -> Mc.a(target as Mc, argument as ByteArray)
            23 -> Mc.a(target as Mc, argument as AdMetaInfo)
            24 -> Mc.a(target as Mc, argument as rc)
            25 -> N3_2.a(target as LinkedHashMap<*, *>, argument as Context)
            26 -> N3_2.b(target as WindowInsets, argument as Context)
            27 -> N3_2.a(target as Int?, argument as Context)
            28 -> Q0_2.a(target as Q0_2, argument as rc)
            else -> Q0_2.a(target as Q0_2, argument as JSONObject)
        }
    }
}
