/*
 * Tracks the daily open on the IO dispatcher and waits for it to finish, so the DaysCount read
 * after the 1.5-second pause sees its update. That value, 1 if unset or null without prefs, goes
 * to DayNumberLogTask on the main thread.
 */
package app.start.ads

import android.content.Context
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun StartFragment.startupFlow(scope: CoroutineScope) {

    scope.launch(Dispatchers.IO) { trackDailyOpen() }.join()

    delay(1500L)
    val days = prefs?.let {
        it.context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
            .getInt("DaysCount", 1)
    }
    withContext(Dispatchers.Main) {
        DayNumberLogTask(days, null).invokeSuspend(Unit)
    }
}
