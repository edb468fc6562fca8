// ChargingFragment field (between prefsListener's neighbours bannerHeight/nativeAdHeight and
// prefsListener): nothing reads it, and neither utils.ContextHelper nor the meaning of its
// (tracker, 2) arguments exists in the tree (obfuscated helper of an unknown library/app part).
    val helper = ContextHelper(AnalyticsTracker, 2)
