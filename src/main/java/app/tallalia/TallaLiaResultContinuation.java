/*
 * Coroutine body that reads the fragment's saved-state bundle and, when one exists, navigates the
 * fragment to resultFragment with that bundle. The navigation goes through NavigationHelper, using
 * the fragment's navigation view model and the value 18. A null bundle means no navigation
 * happens, and the body still returns Unit.
 */
package app.tallalia;

import android.os.Bundle;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.navigation.NavigationHelper;

import com.obbetor.devicetemperaturemonitor.R;
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TallaLiaResultContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TallaLiaFragment fragment;

    public TallaLiaResultContinuation(TallaLiaFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new TallaLiaResultContinuation(fragment, completion);
    }

    /**
     * create gives each start a fresh instance bound to the supplied continuation and holding the
     * same fragment, and invokeSuspend then runs on it at once.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        TallaLiaResultContinuation instance =
                (TallaLiaResultContinuation) create((CoroutineScope) scope, (Continuation) continuation);

        return instance.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        CoroutineSingletons state = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so in that case the saved state is not read and
        // no navigation is attempted.
        ResultKt.throwOnFailure(result);

        Bundle args = this.fragment.getSavedState();
        if (args != null) {

            Bundle bundle = args;

            NavigationHelper.navigate(
                    this.fragment,
                    this.fragment.getNavigationViewModel(),
                    R.id.resultFragment,
                    bundle,
                    18
            );
        }

        return Unit.INSTANCE;
    }
}
