/*
 * Coroutine body that fans out the second set of native ad loads, launching FifthNativeAdTask
 * through EighthNativeAdTask as concurrent child coroutines of the scope it was started with. It
 * reads the same four AdConfig flags as NativeAdsLauncherA, so a slot disabled there is skipped
 * here too; the body returns once the launches are issued.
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

public final class NativeAdsLauncherB extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set by create from the builder's receiver; invokeSuspend casts it to CoroutineScope, so it
     * must be set before the body runs.
     */
    public Object scope;
    public final FragmentActivity activity;
    public final StartFragment fragment;

    public NativeAdsLauncherB(FragmentActivity activity, StartFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        NativeAdsLauncherB continuation2 = new NativeAdsLauncherB(activity, fragment, continuation);
        continuation2.scope = value;
        return continuation2;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((NativeAdsLauncherB) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;

        // Example: with firstNativeEnabled true and the other flags false, only FifthNativeAdTask
        // runs, loading from the first ad unit into firstAd.
        if (AdConfig.firstNativeEnabled)
        {

            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FifthNativeAdTask(activity, fragment, null));
        }

        if (AdConfig.secondNativeEnabled)
        {

            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SixthNativeAdTask(activity, fragment, null));
        }

        if (AdConfig.thirdNativeEnabled)
        {

            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SeventhNativeAdTask(activity, fragment, null));
        }

        if (AdConfig.fourthNativeEnabled)
        {

            // EighthNativeAdTask passes setter index 6, which falls to the setter's default case
            // and stores into thirdAd.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EighthNativeAdTask(activity, fragment, null));
        }

        return Unit.INSTANCE;
    }
}
