/*
 * Runs a suspend block from ordinary code and blocks the calling thread until it ends. The block
 * starts undispatched in GlobalScope on the scope's interceptor, and runSafely puts its outcome
 * into a deferred that runBlocking awaits.
 */
package app.coroutine

import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

fun <T> CoroutineScope.blockingRun(block: suspend CoroutineScope.() -> T): T {
    // The !! throws if the scope's context has no interceptor.
    val outerInterceptor = coroutineContext[ContinuationInterceptor.Key]!!
    val deferred = CompletableDeferred<Any?>()

    GlobalScope.launch(outerInterceptor, CoroutineStart.UNDISPATCHED) {
        runSafely(deferred, block)
    }

    // Keep waiting when the blocking wait is interrupted
    while (!deferred.isCompleted) {
        try {
            return runBlocking(outerInterceptor) { awaitResult(deferred) } as T
        } catch (e: InterruptedException) {
        }
    }

    // Reached only if the deferred completed around an interrupted wait; getCompleted returns the
    // value or rethrows the block's exception.
    return deferred.getCompleted() as T
}
