/*
 * Suspending function object that only waits 500 ms and ignores the scope it receives.
 */
package app.premium

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayLambda : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
    }
}
