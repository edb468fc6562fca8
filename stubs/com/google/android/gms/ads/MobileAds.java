// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads): initialisation only.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";
    private static boolean initialized;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        // The adapter status map is always empty here, whereas the SDK reports a status for each
        // adapter it started.
        InitializationStatus status = () -> Collections.<String, AdapterStatus>emptyMap();
        if (listener != null) {
            StubAds.post(() -> listener.onInitializationComplete(status));
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
