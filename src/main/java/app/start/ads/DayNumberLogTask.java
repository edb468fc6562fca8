/*
 * Coroutine body that records one analytics event named after the given day number and finishes
 * without suspending.
 */
package app.start.ads;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.settings.SettingsAlertHelper;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DayNumberLogTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Integer dayNumber;

    public DayNumberLogTask(Integer dayNumber, Continuation continuation) {
        super(2, continuation);
        this.dayNumber = dayNumber;
    }

    /**
     * Makes a fresh instance bound to the new continuation; the scope argument is ignored because
     * the body does not use it.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DayNumberLogTask(dayNumber, continuation);
    }

    /**
     * Called by the coroutine builder with a scope and continuation; builds a fresh instance and
     * runs its body once with Unit.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DayNumberLogTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // With a day number of 3 the event name is day_number_3; a null day number gives
        // day_number_null.
        SettingsAlertHelper.logEvent("day_number_" + dayNumber);
        return Unit.INSTANCE;
    }
}
