// Stand-in for com.appsflyer.lvl.AppsFlyerLVL (AppsFlyer's optional license-verification add-on, not served;
// the served af-android-sdk calls it on every event). Without Google Play's licensing service the check
// cannot run, so it reports a failure, as the add-on does when Play is unreachable.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    private AppsFlyerLVL() {}

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new IllegalStateException("Google Play licensing service is not available"));
    }

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception exception);
    }
}
