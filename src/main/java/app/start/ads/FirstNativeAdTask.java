/*
 * Coroutine body that asks the native ad loader for one ad from the first configured ad unit and
 * stores the result through a NativeAdSetter; NativeAdsLauncherA starts it when the first native
 * slot is enabled.
 */
package app.start.ads;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.temperature.AdConfig;

import ads.NativeAdManager;

import androidx.fragment.app.FragmentActivity;

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FirstNativeAdTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FragmentActivity activity;

    public final StartFragment fragment;

    public FirstNativeAdTask(FragmentActivity activity, StartFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Copies the captured activity and fragment into a new instance for the given continuation;
     * the scope value is dropped since the body needs none.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FirstNativeAdTask(activity, fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FirstNativeAdTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        // Index 0 makes the setter store the loaded ad in NativeAdManager.firstAd.
        NativeAdManager.loadNativeAd(
                activity,
                AdConfig.firstNativeAdId,
                new NativeAdSetter(fragment, 0)
        );

        return Unit.INSTANCE;
    }
}
