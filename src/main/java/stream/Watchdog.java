/*
 * Background thread that handles AsyncTimeout expirations. Each pass takes AsyncTimeout.lock,
 * waits in TimeoutScheduler.awaitTimeout, and releases the lock before calling timedOut on any
 * node it got back.
 */
package stream;

import timing.TimeoutScheduler;

import java.util.concurrent.locks.ReentrantLock;

import kotlin.Unit;

public final class Watchdog extends Thread {
    public Watchdog(String name) {
        super(name);
    }

    @Override
    public final void run() {
        while (true) {
            // An InterruptedException is caught outside the inner loop and ignored, and the outer
            // loop then starts waiting again.
            try {
                while (true) {
                    ReentrantLock lock = AsyncTimeout.lock;
                    lock.lock();
                    AsyncTimeout node;
                    try {
                        node = TimeoutScheduler.awaitTimeout();
                        // Getting the head back means nothing is queued, so the thread exits.
                        if (node == AsyncTimeout.head) {
                            AsyncTimeout.head = null;
                            return;
                        }
                        Unit unit = Unit.INSTANCE;
                    } finally {
                        lock.unlock();
                    }
                    // timedOut runs after unlock, so the callback never holds AsyncTimeout.lock.
                    if (node != null) {
                        node.timedOut();
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
