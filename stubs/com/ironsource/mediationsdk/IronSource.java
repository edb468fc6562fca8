// Stand-in for com.ironsource.mediationsdk.IronSource (IronSource mediation SDK; not served): the activity
// lifecycle hooks the app calls. It only tracks whether the app's activity is in the foreground.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private static Activity resumedActivity;

    private IronSource() {}

    public static void onResume(Activity activity) { resumedActivity = activity; }

    public static void onPause(Activity activity) {
        if (resumedActivity == activity) resumedActivity = null;
    }
}
