// Stand-in for Play In-App Updates (com.google.android.play:app-update), not served from Maven Central.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager(context);
    }
}
