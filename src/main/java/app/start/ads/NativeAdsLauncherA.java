/*
 * Coroutine body that fans out the first set of native ad loads: for each of four AdConfig flags
 * that is set, it launches a separate child coroutine in the scope it was started with, running
 * FirstNativeAdTask through FourthNativeAdTask. The children run concurrently and this body
 * returns without waiting for them; as children of that scope they are cancelled with it.
 */
package app.start.ads;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.temperature.AdConfig;

import androidx.fragment.app.FragmentActivity;

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NativeAdsLauncherA extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holds the CoroutineScope receiver set in create; invokeSuspend reads it back as the parent
     * for the child launches.
     */
    public Object scope;
    public final FragmentActivity activity;
    public final StartFragment fragment;

    public NativeAdsLauncherA(FragmentActivity activity, StartFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Unlike the single-ad tasks, the scope argument is kept here because the child launches need
     * it.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        NativeAdsLauncherA newInstance = new NativeAdsLauncherA(activity, fragment, continuation);
        newInstance.scope = value;
        return newInstance;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((NativeAdsLauncherA) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;

        if (AdConfig.firstNativeEnabled)
        {
            // The instance passed is only a template: launch calls its create with the real
            // completion, so a null continuation here is expected, and EmptyCoroutineContext
            // leaves the children on the scope's dispatcher.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FirstNativeAdTask(activity, fragment, null));
        }

        if (AdConfig.secondNativeEnabled)
        {

            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SecondNativeAdTask(activity, fragment, null));
        }
        if (AdConfig.thirdNativeEnabled)
        {

            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ThirdNativeAdTask(activity, fragment, null));
        }
        if (AdConfig.fourthNativeEnabled)
        {
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FourthNativeAdTask(activity, fragment, null));
        }

        return Unit.INSTANCE;
    }
}
