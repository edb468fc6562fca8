// Stand-in for com.appsflyer.api.PurchaseClient (AppsFlyer purchase connector; not served). It keeps its
// configuration and whether it observes transactions; without the validation server nothing is sent.
package com.appsflyer.api;

import android.content.Context;
import java.util.List;
import java.util.Map;

public final class PurchaseClient {
    private final Builder config;
    private boolean observing;

    private PurchaseClient(Builder config) {
        this.config = config;
    }

    /**
     * Only flips this flag; the real connector begins watching Google Play Billing purchases here,
     * so in this stub neither data source and neither validation listener is ever called.
     */
    public void startObservingTransactions() { observing = true; }
    public void stopObservingTransactions() { observing = false; }
    public boolean isObserving() { return observing; }

    public interface SubscriptionPurchaseEventDataSource {
        Map<String, Object> onNewPurchases(List<Object> purchaseEvents);
    }

    public interface InAppPurchaseEventDataSource {
        Map<String, Object> onNewPurchases(List<Object> purchaseEvents);
    }

    public interface SubscriptionPurchaseValidationResultListener {
        void onResponse(Object result);
        void onFailure(String error, Throwable throwable);
    }

    public interface InAppPurchaseValidationResultListener {
        void onResponse(Object result);
        void onFailure(String error, Throwable throwable);
    }

    public static final class Builder {
        final Context context;
        final Store store;
        boolean logSubscriptions, autoLogInApps, sandbox;
        SubscriptionPurchaseEventDataSource subscriptionDataSource;
        InAppPurchaseEventDataSource inAppDataSource;
        SubscriptionPurchaseValidationResultListener subscriptionListener;
        InAppPurchaseValidationResultListener inAppListener;

        public Builder(Context context, Store store) {
            this.context = context;
            this.store = store;
        }

        public Builder logSubscriptions(boolean value) { logSubscriptions = value; return this; }
        public Builder autoLogInApps(boolean value) { autoLogInApps = value; return this; }
        public Builder setSandbox(boolean value) { sandbox = value; return this; }
        public Builder setSubscriptionPurchaseEventDataSource(SubscriptionPurchaseEventDataSource s) { subscriptionDataSource = s; return this; }
        public Builder setInAppPurchaseEventDataSource(InAppPurchaseEventDataSource s) { inAppDataSource = s; return this; }
        public Builder setSubscriptionValidationResultListener(SubscriptionPurchaseValidationResultListener l) { subscriptionListener = l; return this; }
        public Builder setInAppValidationResultListener(InAppPurchaseValidationResultListener l) { inAppListener = l; return this; }

        public PurchaseClient build() { return new PurchaseClient(this); }
    }
}
