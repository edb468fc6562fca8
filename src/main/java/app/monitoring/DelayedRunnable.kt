package app.monitoring

/**
 * A Runnable the app posts on a Handler and later removes by identity: the monitoring service's
 * heat-alert check, the animation preview's battery update.
 */
fun interface DelayedRunnable : Runnable
