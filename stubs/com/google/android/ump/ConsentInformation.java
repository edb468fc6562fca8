// Stand-in for com.google.android.ump.ConsentInformation (User Messaging Platform).
package com.google.android.ump;

import android.app.Activity;

/**
 * Unlike the SDK's interface, there is no privacy options requirement status here.
 */
public interface ConsentInformation {
    int getConsentStatus();
    boolean canRequestAds();
    boolean isConsentFormAvailable();
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);
    void reset();

    interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
