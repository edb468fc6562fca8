/*
 * Base class for continuations of restricted-suspension coroutines. The constructor rejects a
 * completion whose context is anything other than EmptyCoroutineContext. getContext reports
 * EmptyCoroutineContext whatever the completion holds.
 */
package app.coroutines.base;

import continuation.Continuation2;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

public abstract class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(Continuation2 completion) {
        super(completion);
        // A null completion passes this check. The superclass constructor runs first, so it has
        // already received the completion before the check can throw.
        if (completion != null && completion.getContext() != EmptyCoroutineContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    @NotNull
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
