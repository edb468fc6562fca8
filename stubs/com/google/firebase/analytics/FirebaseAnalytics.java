// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (the served 22.1.0 needs play-services-appset
// at run time, which is not served). Events are kept in order, in memory; nothing is uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<LoggedEvent> events = new ArrayList<>();
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /**
     * Held only in memory, whereas the SDK persists this setting across app sessions.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** The events logged so far, oldest first. */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        // The SDK offers no such read-back; this copy lets callers see what was logged.
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final class Event {
        public static final String AD_IMPRESSION = "ad_impression";
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
        public static final String SCREEN_NAME = "screen_name";
    }
}
