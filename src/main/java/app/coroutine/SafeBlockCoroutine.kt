/*
 * Runs the block in the caller's scope and hands its value, or any Throwable it throws, to the
 * deferred, so no exception escapes.
 */
package app.coroutine

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.runSafely(
    deferred: CompletableDeferred<Any?>,
    block: suspend CoroutineScope.() -> Any?
) {
    try {
        val result = this.block()
        deferred.complete(result)
    } catch (throwable: Throwable) {
        deferred.completeExceptionally(throwable)
    }
}
