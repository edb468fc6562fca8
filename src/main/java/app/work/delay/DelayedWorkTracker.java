/*
 * Holds a TaskScheduler, an AppLaunchTracker and a Clock given at construction, plus a HashMap of
 * pending runnables that starts empty; the class defines no methods that use them.
 */
package app.work.delay;

import work.Clock;
import work.Logger;

import launch.AppLaunchTracker;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    public final TaskScheduler scheduler;
    public final AppLaunchTracker executor;
    public final Clock clock;
    public final HashMap pendingRunnables;

    public DelayedWorkTracker(TaskScheduler scheduler, AppLaunchTracker executor, Clock clock) {
        this.scheduler = scheduler;
        this.executor = executor;
        this.clock = clock;
        this.pendingRunnables = new HashMap();
    }
}
