package app.listeners

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** `Observer<T>` adapter for a lambda `(T) -> Unit`.
 *
 *  Implements both `Observer<T>` and `FunctionAdapter`; `equals` compares the wrapped
 *  function with the other adapter's `functionDelegate`, and `hashCode` hashes the function.
 */
class FunctionObserver<T>(
    private val kind: Int,
    private val function: Function1<T?, Any?>,
) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equality ignores `kind` and compares only the wrapped function, so a new wrapper around
        // the same lambda matches an already registered observer.
        val that = other as? Observer<*> ?: return false
        val thatFn = that as? FunctionAdapter ?: return false
        return function == thatFn.getFunctionDelegate()
    }

    /**
     * Hashing only the function keeps `hashCode` consistent with `equals`.
     */
    override fun hashCode(): Int = function.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
