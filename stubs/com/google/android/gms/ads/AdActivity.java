// Stand-in for com.google.android.gms.ads.AdActivity (Google Mobile Ads): the activity full-screen ads run in.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
