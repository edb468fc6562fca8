/*
 * Coroutine body that runs a captured AnimationPreviewAction once and finishes with Unit without
 * suspending. invoke builds a fresh copy bound to the given continuation through create and runs
 * invokeSuspend on it at once, so each start gets its own instance carrying the same action.
 */
package app.tallalia;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.ui.listeners.AnimationPreviewAction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RunActionContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AnimationPreviewAction action;

    public RunActionContinuation(AnimationPreviewAction action, Continuation continuation) {
        super(2, continuation);
        this.action = action;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RunActionContinuation(action, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RunActionContinuation instance =
                (RunActionContinuation) create((CoroutineScope) scope, (Continuation) continuation);

        return instance.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the coroutine was resumed with one, so the action does not run
        // in that case.
        ResultKt.throwOnFailure(result);

        this.action.invoke();

        return Unit.INSTANCE;
    }
}
