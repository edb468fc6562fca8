/*
 * Coroutine body that starts Mobile Ads SDK initialization for the activity and registers an
 * AdsInitListener, which runs the ads setup once the SDK reports completion.
 */
package app.start.ads;

import kotlinx.coroutines.CoroutineScope;

import androidx.fragment.app.FragmentActivity;

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment;
import com.google.android.gms.ads.MobileAds;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MobileAdsInitTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FragmentActivity activity;

    public final StartFragment fragment;

    public MobileAdsInitTask(FragmentActivity activity, StartFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Each launch needs its own instance bound to its continuation, so this copies the activity
     * and fragment over.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new MobileAdsInitTask(activity, fragment, continuation);
    }

    /**
     * Entry used by the coroutine builder: creates the instance and runs its body once with Unit.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MobileAdsInitTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        // This body completes without waiting for the SDK; further setup happens in the listener,
        // which holds the same fragment and activity.
        MobileAds.initialize(
                activity,
                new AdsInitListener(fragment, activity)
        );

        return Unit.INSTANCE;
    }
}
