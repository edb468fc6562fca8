/*
 * Coroutine body tied to a HomeFragment that, when run, only rethrows a failed resume result and
 * otherwise ends at once with Unit. The fragment is handed to each new instance that create builds
 * but is never read.
 */
package app.home;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.obbetor.devicetemperaturemonitor.presentation.home.HomeFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FragmentCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object>
{
    public final HomeFragment fragment;

    public FragmentCheckCoroutine(
        HomeFragment fragment,
        Continuation continuation) 
    {
        // Arity 2 matches the Function2 shape of a scope plus a continuation.
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) 
    {
        return new FragmentCheckCoroutine(fragment, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) 
    {
        // Launching goes through here: create builds a fresh instance for the continuation, and
        // invokeSuspend runs it at once with Unit as the resume value.
        return ((FragmentCheckCoroutine) create((CoroutineScope) p1, (Continuation) p2))
            .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) 
    {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown before the body finishes.
        ResultKt.throwOnFailure(result);

        return Unit.INSTANCE;
    }
}
