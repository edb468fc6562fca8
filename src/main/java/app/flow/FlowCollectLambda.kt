/*
 * Adapts a FlowCollector into a suspending function that emits each value passed to it.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

class FlowCollectLambda(val collector: FlowCollector<Any?>) : suspend (Any?) -> Unit {

    override suspend fun invoke(value: Any?) {

        collector.emit(value)

    }

}
