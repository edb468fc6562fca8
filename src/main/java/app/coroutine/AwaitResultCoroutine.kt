/*
 * Suspends until the deferred completes, then returns its value or rethrows its exception.
 */
package app.coroutine

import kotlinx.coroutines.CompletableDeferred

internal suspend fun <T> awaitResult(deferred: CompletableDeferred<T>): T {
    return deferred.await()
}
