// Stand-in for com.google.android.ump.ConsentForm (User Messaging Platform).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
