/*
 * Coroutine body that fetches the AppsFlyer singleton, stores it in a static field on
 * MainActivity, initialises it and starts it with the app context, then builds a Google Play
 * purchase client and starts observing transactions. invoke makes a new block through create,
 * which carries over the scope receiver and the continuation, and then runs invokeSuspend
 * directly. The body never suspends, so it always returns Unit. A throwable from building or
 * starting the purchase client is logged under a fixed tag, but failures in the earlier init and
 * start steps are not caught.
 */
package app.onboarding;

import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

import app.alarm.support.CallbackDispatcher;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import app.util.ViewExtensions;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Coroutine block that initializes AppsFlyer and starts observing purchase transactions.
public final class AppsFlyerSetup extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Scope assigned by create; invokeSuspend casts it to CoroutineScope.
     */
    public Object receiver;
    public final Context appContext;

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        AppsFlyerSetup newBlock = new AppsFlyerSetup(this.appContext, continuation);
        newBlock.receiver = receiver;
        return newBlock;
    }


    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        // Rethrows if the incoming result holds a failure, before any setup runs.
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.receiver;

        boolean splashShown = MainActivity.splashShown;

        // step 1: appsFlyerLib := AppsFlyerLib.getInstance()
        AppsFlyerLib instance = AppsFlyerLib.getInstance();

        // Step 3 reads the instance back from this static field, not from the local variable.
        MainActivity.appsFlyerLib = instance;

        // step 2: init(devKey, null, appContext)
        Context context = this.appContext;
        // The null checks mean a missing instance skips init and start without any error.
        if (instance != null) {
            instance.init("YOUR_APPSFLYER_DEV_KEY", null, context);
        }

        // step 3: start(context, devKey, new AppsFlyerRequestListener { ... })
        AppsFlyerLib appsFlyerLib2 = MainActivity.appsFlyerLib;
        if (appsFlyerLib2 != null) {
            appsFlyerLib2.start(context, "YOUR_APPSFLYER_DEV_KEY", new AttributionRequestListener());
        }

        String TAG;
        try {
            // Subscriptions and in-app purchases are logged automatically against the production
            // environment, not the sandbox, and each kind gets its own event source and validation
            // listener.
            PurchaseClient configPurchase = new PurchaseClient.Builder(context, Store.GOOGLE)
                    .logSubscriptions(true)
                    .autoLogInApps(true)
                    .setSandbox(false)
                    .setSubscriptionPurchaseEventDataSource(new CallbackDispatcher(25))
                    .setInAppPurchaseEventDataSource(new CallbackDispatcher(26))
                    .setSubscriptionValidationResultListener(new SubscriptionValidationLogger())
                    .setInAppValidationResultListener(new InAppPurchaseValidationLogger())
                    .build();
            configPurchase.startObservingTransactions();
            return Unit.INSTANCE;
        } catch (Throwable th) {
            TAG = "tag";

            // The block ends normally with Unit after logging, so a purchase-client failure does
            // not reach the calling coroutine.
            ViewExtensions.logError(TAG, th);
            return Unit.INSTANCE;
        }

    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // A fresh block for each call keeps the receiver of one invocation separate from the next.
        AppsFlyerSetup block = (AppsFlyerSetup) this.create((CoroutineScope) receiver, (Continuation) continuation);
        return block.invokeSuspend(Unit.INSTANCE);

    }

    public AppsFlyerSetup(Context context, Continuation continuation) {

        // Arity 2 matches Function2: the scope plus the continuation.
        super(2, continuation);
        this.appContext = context;

    }
}
