/*
 * Waits five seconds, then cancels the notification with id 100 through the given
 * NotificationManager.
 */
package app.service.tasks

import android.app.NotificationManager
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

class CancelNotificationCoroutine(
    private val manager: NotificationManager,
) {
    suspend operator fun invoke(arg:kotlin.Unit):kotlin.Unit{
        val duration = 5.seconds
        delay(duration)
        manager.cancel(100)
    }
}
