/*
 * Wraps a one-argument Kotlin function as a LiveData Observer. Equality and hash follow the
 * wrapped function, so two adapters around the same function count as one observer.
 */
package app.ui.listeners

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter(val function: Function1<Any?, *>) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    override fun hashCode() = function.hashCode()
}
