// Stand-in for com.google.android.gms.ads.ResponseInfo (Google Mobile Ads).
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();

    /** Ads here come from AdMob itself, not from a mediation adapter. */
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }

    public String getResponseId() { return responseId; }
}
