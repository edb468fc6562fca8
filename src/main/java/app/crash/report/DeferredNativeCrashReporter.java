/*
 * Answers like a native crash reporter: the three query methods take one snapshot of the delegate
 * reference and return the shared no-op session or false while it is empty, otherwise they forward
 * to it. The constructor hands this instance to a listener registered through the analytics
 * object's whenAvailable. openSession never consults the delegate and always queues its arguments
 * as an event through that same whenAvailable.
 */
package app.crash.report;

import app.crash.session.NativeOpenSessionEvent;

import app.crash.deferred.DeferredAnalytics;

import app.crash.model.SessionMetadata;

import app.crash.listeners.DeferredListener;

import app.util.ViewExtensions;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

// Forwards calls to the delegate once one is set; until then answers with no-op results.
public final class DeferredNativeCrashReporter {

    /**
     * Shared result that sessionFor returns whenever no delegate has been set.
     */
    public static final NoOpNativeSession NO_OP = new NoOpNativeSession();
    public final DeferredAnalytics analytics;
    /**
     * Starts empty. Each method reads it once with get(), so a concurrent set cannot switch
     * targets partway through a call.
     */
    public final AtomicReference<DeferredNativeCrashReporter> delegate = new AtomicReference<>(null);

    public DeferredNativeCrashReporter(DeferredAnalytics analytics) {
        this.analytics = analytics;
        // Passing this gives the listener access to this instance, and so to its delegate
        // reference, once analytics is available.
        analytics.whenAvailable(new DeferredListener(this, 11));
    }

    public NoOpNativeSession sessionFor(String sessionId) {
        DeferredNativeCrashReporter deferredNativeCrashReporter = this.delegate.get();
        return deferredNativeCrashReporter == null ? NO_OP : deferredNativeCrashReporter.sessionFor(sessionId);
    }

    public boolean isEnabled() {
        DeferredNativeCrashReporter deferredNativeCrashReporter = this.delegate.get();
        // Returns false while no delegate is set, so callers see the reporter as disabled until
        // then.
        return deferredNativeCrashReporter != null && deferredNativeCrashReporter.isEnabled();
    }

    public boolean hasSession(String sessionId) {
        DeferredNativeCrashReporter deferredNativeCrashReporter = this.delegate.get();
        return deferredNativeCrashReporter != null && deferredNativeCrashReporter.hasSession(sessionId);
    }

    public void openSession(String sessionId, long timestamp, SessionMetadata sessionMetadata) {
        String message = ViewExtensions.concat("Deferring native open session: ", sessionId);
        // Priority 2 is Log.VERBOSE, so the message is written only when verbose logging is
        // enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
        // Session id, timestamp and metadata are wrapped in an event and given to whenAvailable
        // instead of being sent to the delegate.
        this.analytics.whenAvailable(new NativeOpenSessionEvent(sessionId, timestamp, sessionMetadata));
    }
}
