// Stand-in for com.google.android.gms.ads.initialization.AdapterStatus (Google Mobile Ads).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();
}
