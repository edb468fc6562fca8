package app.tallalia;

import app.coroutines.base.SuspendLambda;
import app.coroutines.continuation.Continuation2;
import app.coroutines.core.CoroutineScope;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.ui.listeners.AnimationPreviewAction;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that runs the stored action once. Nothing here switches dispatcher, so the action
 * runs wherever the coroutine was launched.
 */
public final class RunActionContinuation extends SuspendLambda implements Function2 {

    public final AnimationPreviewAction action;

    public RunActionContinuation(AnimationPreviewAction action, Continuation2 continuation) {
        super(2, continuation);
        this.action = action;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new RunActionContinuation(action, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // A fresh instance per run lets the same action be launched repeatedly.
        RunActionContinuation instance =
                (RunActionContinuation) create((CoroutineScope) scope, (Continuation2) continuation);

        return instance.invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.a(result);

        this.action.invoke();

        return Unit.a;
    }
}
