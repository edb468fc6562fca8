// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads): keys the AdMob network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
