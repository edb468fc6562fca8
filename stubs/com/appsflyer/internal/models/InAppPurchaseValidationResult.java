// Stand-in for com.appsflyer.internal.models.InAppPurchaseValidationResult (AppsFlyer purchase connector; not served).
package com.appsflyer.internal.models;

public final class InAppPurchaseValidationResult {
    private final boolean success;
    private final Object productPurchase;
    private final Object failureData;

    public InAppPurchaseValidationResult(boolean success, Object productPurchase, Object failureData) {
        this.success = success;
        this.productPurchase = productPurchase;
        this.failureData = failureData;
    }

    public boolean getSuccess() { return success; }
    public Object getProductPurchase() { return productPurchase; }
    public Object getFailureData() { return failureData; }
}
