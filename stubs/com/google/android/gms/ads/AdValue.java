// Stand-in for com.google.android.gms.ads.AdValue (Google Mobile Ads): the value of one paid event.
package com.google.android.gms.ads;

public final class AdValue {
    /**
     * The SDK also defines unknown, publisher-provided and precise types; this stub has only this
     * one.
     */
    public static final int PRECISION_TYPE_ESTIMATED = 1;
    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    private AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public static AdValue zza(int precisionType, String currencyCode, long valueMicros) {
        return new AdValue(precisionType, currencyCode, valueMicros);
    }

    public int getPrecisionType() { return precisionType; }
    public String getCurrencyCode() { return currencyCode; }
    public long getValueMicros() { return valueMicros; }
}
