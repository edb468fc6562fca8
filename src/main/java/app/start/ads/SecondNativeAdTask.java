/*
 * Coroutine body that requests one native ad from the second configured ad unit; unlike the other
 * slot tasks it passes a TagDispatcher built from the fragment as the load callback rather than a
 * NativeAdSetter.
 */
package app.start.ads;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import app.ads.TagDispatcher;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.temperature.AdConfig;

import ads.NativeAdManager;

import androidx.fragment.app.FragmentActivity;

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SecondNativeAdTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FragmentActivity activity;

    public final StartFragment fragment;

    public SecondNativeAdTask(FragmentActivity activity, StartFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Copies the captured activity and fragment into a new instance tied to the given
     * continuation.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SecondNativeAdTask(activity, fragment, continuation);
    }

    /**
     * Used by the builder: creates the instance and runs it with Unit as the first resume value.
     */
    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SecondNativeAdTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Throws first if resumed with a failure; otherwise issues the load and finishes as soon as
     * loadNativeAd returns, without suspending.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        String generalSecondNativeAdId = AdConfig.secondNativeAdId;
        TagDispatcher onAdLoaded = new TagDispatcher(fragment);
        NativeAdManager.loadNativeAd(
                activity,
                generalSecondNativeAdId,
                onAdLoaded
        );

        return Unit.INSTANCE;
    }
}
