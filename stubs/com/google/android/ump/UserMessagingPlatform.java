// Stand-in for com.google.android.ump.UserMessagingPlatform (User Messaging Platform). Without the
// consent server no region needs a form: the update answers NOT_REQUIRED and ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static StandInConsentInformation information;

    private UserMessagingPlatform() {}

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) information = new StandInConsentInformation();
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        // No form is ever shown, unlike the SDK; the listener is called at once, with an error
        // only for REQUIRED.
        if (info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(2, "No consent form is available."));
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private int status = ConsentStatus.UNKNOWN;

        @Override public int getConsentStatus() { return status; }
        @Override public boolean canRequestAds() { return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED; }
        @Override public boolean isConsentFormAvailable() { return false; }
        @Override public void reset() { status = ConsentStatus.UNKNOWN; }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Never reaches a consent server or calls onFailure, and the activity and parameters
            // are ignored.
            new Handler(Looper.getMainLooper()).post(() -> {
                status = ConsentStatus.NOT_REQUIRED;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }
    }
}
