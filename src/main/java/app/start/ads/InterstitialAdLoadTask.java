/*
 * Coroutine body that asks the interstitial manager to show the splash interstitial on the
 * activity, passing a start action built from the fragment, the activity and the value 1 as the
 * follow-up. The body does not suspend, so the coroutine completes as soon as
 * showSplashInterstitial returns.
 */
package app.start.ads;

import kotlinx.coroutines.CoroutineScope;

import ads.InterstitialAdManager;

import androidx.fragment.app.FragmentActivity;

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InterstitialAdLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {

    public final FragmentActivity activity;

    public final StartFragment fragment;

    public InterstitialAdLoadTask(FragmentActivity activity, StartFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * Builds a fresh instance carrying the same activity and fragment for the given continuation.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new InterstitialAdLoadTask(activity, fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InterstitialAdLoadTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Rethrows a failure passed in as the resume result before doing any ad work.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);

        InterstitialAd splashAd = InterstitialAdManager.interstitialAd;

        // Show splash interstitial ad
        InterstitialAdManager.showSplashInterstitial(activity, StartActionHandlerKt.startActionHandler(fragment, activity, 1));

        return Unit.INSTANCE;
    }
}
