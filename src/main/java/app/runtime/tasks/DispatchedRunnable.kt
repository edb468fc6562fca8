/*
 * Bundles many small, unrelated jobs into one Runnable: the integer type fixed at construction
 * picks the branch in run(), and first and second carry its operands, whose expected classes
 * differ per type. The constructors only store these fields, so each type must be paired with
 * operands of the matching classes, or the casts in run() throw ClassCastException. Types 7 and 12
 * also reuse first as mutable scratch space while looping, so one instance should not run on two
 * threads at once. toString gives special output only for types 0 and 7.
 */
package app.runtime.tasks

import android.app.Activity
import android.app.Application
import android.graphics.Typeface
import android.os.StrictMode
import android.util.Log
import app.activity.ActivityRecreation
import app.activity.RecreationCallbacks
import app.concurrent.DoneFutures
import app.dispatch.BoundedDispatcher
import app.errors.ErrorCode
import app.errors.ErrorReporter
import app.executor.SerialQueueExecutor
import app.fonts.TypefaceCallback
import app.functional.PendingAction
import app.functional.ValueConsumer
import app.futures.FutureAccess
import app.handlers.MainHandler
import app.ignite.IgniteAuthenticator
import app.imaging.ExecutorThreadConfig
import app.lifecycle.ActivityMonitor
import app.logging.SdkLog
import app.metrics.FirstDrawListener
import app.model.SignalsResult
import app.model.ValueNode
import app.model.WorkItem
import app.parsing.VersionParser
import app.signals.SignalsCallback
import app.startup.StartupState
import app.support.SerialTaskExecutor
import app.support.ServiceVersion
import app.sync.ResumableWaiter
import app.sync.WaitSource
import app.text.DescriptionBuilder
import app.threading.ThreadChecks
import app.typeface.TypefaceRequest
import app.work.constraints.ConstraintsTracking
import app.work.delay.DelayedWorkScheduler
import app.work.foreground.ForegroundDispatcher
import app.work.logging.WorkLogger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.handleCoroutineException
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.logging.Level
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Runnable that performs one of several small tasks, selected by [type].
 */
class DispatchedRunnable : Runnable {
    /**
     * The value argument goes into first and consumer into second; run() decides per type which
     * slot is the callee, for example type 6 treats first as the ValueConsumer and second as the
     * value it accepts.
     */
    constructor(type: Int, value: Any?, consumer: Any?) {
        this.type = type
        this.second = consumer
        this.first = value
    }

    /**
     * Fills the same slots as the other general constructor, with the argument order changed:
     * context goes into first and consumer into second.
     */
    constructor(consumer: Any?, throwable: Boolean, context: Any?, type: Int) {
        this.type = type
        this.second = consumer
        this.first = context
    }

    /**
     * Type 19 has no case of its own in run() and falls through to the else branch, which
     * completes the continuation in second from the future in first.
     */
    constructor(futureToObserve: ObservableFuture, continuation: CancellableContinuation<*>) {
        this.type = 19
        this.first = futureToObserve
        this.second = continuation
    }

    /**
     * Type 7 is the queue-draining worker; first starts null and later holds the task currently
     * running, which toString reports.
     */
    constructor(executor: SerialQueueExecutor) {
        this.type = 7
        this.second = executor
    }

    val type: Int

    /**
     * Mutable because types 7 and 12 overwrite it with the task they are about to run.
     */
    var first: Any? = null
    val second: Any?

    private fun runAndUnlock() {
        // Runs the wrapped task, then in finally schedules the SerialTaskExecutor's next task
        // under its lock, so the chain keeps moving even when the task throws; the exception still
        // propagates after scheduling.
        try {
            (second as Runnable).run()
        } finally {
            synchronized((first as SerialTaskExecutor).lock) { (first as SerialTaskExecutor).scheduleNext() }
        }
    }

    // Only the framework's own "Unable to stop" failure is passed on, everything else is ignored.
    private fun throwStopError(e: java.lang.RuntimeException) {
        // The class check is exact, so a subclass of RuntimeException is swallowed even when its
        // message matches, and so is one with a null message.
        if (e::class.java == java.lang.RuntimeException::class.java
            && e.message != null
            && e.message!!.startsWith("Unable to stop")
        ) {
            throw e
        }
    }

    /**
     * Runs queued tasks one at a time until the queue is empty, holding the queue lock only to
     * change state and poll, never while a task runs, so other threads can enqueue meanwhile.
     * State 4 on entry means another worker is already draining, so this call returns at once; an
     * empty poll sets state 1 and leaves.
     */
    fun drainQueue() {
        val executor = second as SerialQueueExecutor
        var hasSetRunning = false
        var interrupted = false
        try {
            while (true) {
                synchronized(executor.queue) {
                    // We only want to try to drain if we're not already draining
                    if (!hasSetRunning) {
                        if (executor.workerRunningState == 4) {
                            return
                        }
                        // The count grows once per drain session, not once per task.
                        executor.workerRunCount += 1L
                        executor.workerRunningState = 4
                        hasSetRunning = true
                    }
                    // The polled task is kept in first so toString can show it as running.
                    first = executor.queue.poll() as Runnable?

                    // If the batch is drained, transition to `IDLE` and return.
                    if (first == null) {
                        executor.workerRunningState = 1
                        return
                    }
                }

                // Just in case the Runnable ate the interrupt
                interrupted = interrupted or Thread.interrupted()
                // A RuntimeException from a task is logged at SEVERE and the loop moves on to the
                // next task; an Error escapes to run(), which resets the state.
                try {
                    (first as Runnable).run()
                } catch (e1: java.lang.RuntimeException) {
                    SerialQueueExecutor.log.log(
                        Level.SEVERE,
                        "Exception while executing runnable " + (first as Runnable),
                        e1
                    )
                } finally {
                    // Clearing first makes toString report the worker state instead of a finished
                    // task.
                    first = null
                }
            }
        } finally {
            // Interrupt flags collected between tasks are put back on the thread once draining
            // ends, so callers still see an interrupt that a task cleared.
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    override fun run() {
        when (type) {
            // Reads the already completed future and routes the outcome: an ExecutionException
            // hands its cause to onFailure, a RuntimeException or Error is handed over as is, and
            // only a value that was read reaches onSuccess, which sits outside the try, so its own
            // exceptions never reach onFailure.
            0 -> {
                val callback = second as ResultCallback
                val future = first as ObservableFuture
                val value = try {
                    DoneFutures.getDone(future)
                } catch (e: ExecutionException) {
                    callback.onFailure(e.cause)
                    return
                } catch (e: java.lang.RuntimeException) {
                    callback.onFailure(e)
                    return
                } catch (e: java.lang.Error) {
                    callback.onFailure(e)
                    return
                }
                callback.onSuccess(value)
            }

            1 -> (first as RecreationCallbacks).currentlyRecreatingToken = second

            // Detaches the RecreationCallbacks in second from the Application in first.
            2 -> {
                (first as Application).unregisterActivityLifecycleCallbacks(
                    second as RecreationCallbacks
                )
            }

            // Prefers the three-argument performStopActivity method and falls back to the
            // two-argument one when it is null, with first as the receiver and second as the
            // activity. Other throwables are logged under ActivityRecreator; a plain
            // RuntimeException is rethrown only for the "Unable to stop" case.
            3 -> {
                val method: Method?
                try {
                    method = ActivityRecreation.performStopActivity3ParamsMethod
                } catch (e: java.lang.RuntimeException) {
                    throwStopError(e)
                    return
                } catch (t: Throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t)
                    return
                }
                val activity = second
                val retriever = first
                try {
                    if (method != null) {
                        method.invoke(retriever, activity, false, "AppCompat recreation")
                    } else {
                        ActivityRecreation.performStopActivity2ParamsMethod.invoke(retriever, activity, false)
                    }
                } catch (e: java.lang.RuntimeException) {
                    throwStopError(e)
                } catch (t: Throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t)
                }
            }

            // When the config forbids network use, a StrictMode policy that kills the process on
            // network access is set on this thread before the task runs and is not cleared
            // afterwards. Throwables from the task are logged only if ERROR level is loggable for
            // the tag.
            4 -> {
                val config: ExecutorThreadConfig = second as ExecutorThreadConfig
                if (config.preventNetworkOperations) {
                    val builder = StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath()
                    StrictMode.setThreadPolicy(builder.build())
                }
                try {
                    (first as Runnable).run()
                } catch (t: Throwable) {
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t)
                    }
                }
            }

            // Delivers the typeface in second to the request's callback, or does nothing when the
            // callback is null.
            5 -> {
                val callback = (first as TypefaceRequest).callback as TypefaceCallback?
                callback?.onTypefaceRetrieved(second as Typeface)
            }

            6 -> (first as ValueConsumer).accept(second)

            // An Error out of draining would leave the state stuck at 4, which would make every
            // later drain return at once, so it is reset to idle under the queue lock before the
            // Error is rethrown.
            7 -> try {
                drainQueue()
            } catch (e: java.lang.Error) {
                synchronized((second as SerialQueueExecutor).queue) {
                    (second as SerialQueueExecutor).workerRunningState = 1
                }
                throw e
            }

            // Resumes the continuation with Unit directly on this thread through
            // resumeUndispatched, with no second dispatch; type 10 does the same with the two
            // slots swapped.
            8 -> {
                with(second as CancellableContinuation<Unit>) {
                    (first as ExecutorCoroutineDispatcher).resumeUndispatched(Unit)
                }
            }

            // A non-empty signals map is sent to onSignalsCollected as JSON, for example a map
            // from "k" to true gives {"k":true}. An empty map reports failure with the error text
            // if there is one, and otherwise reports success with an empty string.
            9 -> {
                val result = second as SignalsResult
                val apiKeyToBoolean: HashMap<*, *> = result.signals as HashMap<*, *>
                val callbacks: SignalsCallback = first as SignalsCallback
                if (apiKeyToBoolean.size > 0) {
                    val testPacks: JSONObject = JSONObject(apiKeyToBoolean)
                    callbacks.onSignalsCollected(testPacks.toString())
                } else {
                    val errorMessage: String? = result.error as String?
                    if (errorMessage == null) {
                        callbacks.onSignalsCollected("")
                    } else {
                        callbacks.onSignalsCollectionFailed(errorMessage)
                    }
                }
            }

            10 -> {
                with(first as CancellableContinuation<Unit>) {
                    (second as HandlerDispatcher).resumeUndispatched(Unit)
                }
            }

            // Marks the first draw in the shared StartupState after the thread check. It then sets
            // done on the listener in second, removes the listener in first from the view's tree
            // observer and clears the pending callbacks.
            11 -> {
                val startupState = StartupState.getInstance()
                ThreadChecks.check()
                startupState.firstDrawDone.set(true)
                (second as FirstDrawListener).state.done = true
                (second as FirstDrawListener).view.viewTreeObserver.removeOnDrawListener(first as FirstDrawListener)
                (second as FirstDrawListener).state.callbacks.clear()
            }

            // Runs the task in first, then keeps pulling the next task from the BoundedDispatcher
            // into first until nextTaskOrRelease returns null. Task exceptions go to
            // handleCoroutineException and do not stop the loop. The counter is never reset, so
            // tasks 1 to 15 run without yielding, and from the 16th on every iteration asks
            // whether to re-dispatch this runnable, keeping the already fetched task in first for
            // the next run.
            12 -> {
                var fairnessCounter = 0
                while (true) {
                    try {
                        (first as Runnable).run()
                    } catch (e: Throwable) {
                        handleCoroutineException(EmptyCoroutineContext, e)
                    }
                    val limited = second as BoundedDispatcher
                    first = limited.nextTaskOrRelease() ?: return
                    // after 16 tasks, give the thread back whenever the dispatcher asks for it
                    if (++fairnessCounter >= 16 && limited.dispatcher.isDispatchNeeded(limited)) {
                        limited.dispatcher.dispatch(limited, this)
                        return
                    }
                }
            }

            13 -> (second as ActivityMonitor).listener.onActivity(first as Activity)

            14 -> (first as ResumableWaiter).resume(second as WaitSource, Unit)

            // Logs the item's id, then hands the WorkItem in first to the immediate scheduler.
            15 -> {
                val TAG = DelayedWorkScheduler.TAG
                WorkLogger.get().debug(
                    TAG,
                    "Scheduling work " + (first as WorkItem).id
                )
                (second as DelayedWorkScheduler).immediateScheduler.schedule(
                    first as WorkItem
                )
            }

            // When the authenticator is ready, parses its service's JSON version string into a
            // ServiceVersion; otherwise it uses ServiceVersion(false, ""). A parse failure is
            // reported, logged and also stores ServiceVersion(false, ""). Every path sets
            // serviceVersion before posting the PendingAction in first to the main handler.
            16 -> {
                var x: ServiceVersion
                if ((second as IgniteAuthenticator).isReady()) {
                    try {
                        x = VersionParser.parse(
                            JSONObject(
                                (second as IgniteAuthenticator).service.version()
                            )
                        )
                    } catch (ex: Exception) {
                        ErrorReporter.report(ErrorCode.ONE_DT_GENERAL_ERROR, ex)
                        SdkLog.error(
                            "%s: resolveIgniteServiceVersion : unable to resolve version : %s",
                            "IgniteAuthenticationComponent", ex.toString()
                        )
                        (second as IgniteAuthenticator).serviceVersion = ServiceVersion(false, "")
                        MainHandler.instance.post(first as PendingAction)
                        return
                    }
                } else {
                    x = ServiceVersion(false, "")
                }
                (second as IgniteAuthenticator).serviceVersion = x
                MainHandler.instance.post(first as PendingAction)
            }

            // Looks up the work spec for the id in first under the processor lock. It then
            // registers both the spec and a constraint-listening job under the dispatcher's own
            // lock, with the same key expression for both maps.
            17 -> {
                val foreground = second as ForegroundDispatcher
                val processor = foreground.workManager.processor
                val workSpecId = first as String
                val spec: WorkItem? = synchronized(processor.lock) {
                    processor.findRunner(workSpecId)?.workSpec
                }
                // Ids the processor no longer holds, and specs without constraints, are left
                // untracked.
                if (spec != null && spec.hasConstraints()) {
                    synchronized(foreground.lock) {
                        foreground.trackedSpecs.put(com.bumptech.glide.c_2.o(spec), spec)
                        val job = ConstraintsTracking.listen(
                            foreground.constraintsTracker,
                            spec,
                            foreground.taskExecutor.dispatcher,
                            foreground
                        )
                        foreground.trackingJobs.put(com.bumptech.glide.c_2.o(spec), job)
                    }
                }
            }

            18 -> runAndUnlock()

            else -> {
                // A cancelled future cancels the continuation; otherwise the value is read without
                // reacting to interrupts, and an ExecutionException resumes the continuation with
                // its cause as a failure.
                val future: Future<*> = first as ObservableFuture
                val continuation = second as CancellableContinuation<Any?>
                if (future.isCancelled) {
                    continuation.cancel(null)
                } else try {
                    continuation.resumeWith(Result.success(FutureAccess.getUninterruptibly(future)))
                } catch (e: ExecutionException) {
                    val cause = e.cause!!
                    continuation.resumeWith(Result.failure(cause))
                }
            }
        }
    }

    /**
     * Type 0 builds a description from the class name plus the callback. Type 7 shows the running
     * task if there is one, or else the state name, for example state 3 gives
     * SequentialExecutorWorker{state=QUEUED}. Other types use the default.
     */
    override fun toString(): String {
        return when (type) {
            0 -> {
                val builder = DescriptionBuilder(DispatchedRunnable::class.java.simpleName)
                val node = ValueNode(3)
                (builder.tail as ValueNode).next = node
                builder.tail = node
                node.value = second as ResultCallback
                builder.toString()
            }

            7 -> {
                val runnable = first as Runnable?
                if (runnable != null) {
                    "SequentialExecutorWorker{running=$runnable}"
                } else {
                    // 1 idle, 2 queuing, 3 queued, 4 running
                    val state = when ((second as SerialQueueExecutor).workerRunningState) {
                        1 -> "IDLE"
                        2 -> "QUEUING"
                        3 -> "QUEUED"
                        4 -> "RUNNING"
                        else -> "null"
                    }
                    "SequentialExecutorWorker{state=$state}"
                }
            }

            else -> super.toString()
        }
    }
}
