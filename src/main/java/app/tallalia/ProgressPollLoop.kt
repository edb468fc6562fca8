/*
 * Copies the view model's running totalSize into totalSizeData every 5 ms until depth reaches 11.
 */
package app.tallalia

import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import kotlinx.coroutines.delay

suspend fun ProgressPollLoop(fragment: TallaLiaFragment) {
    while (fragment.junkViewModel.depth < 11) {
        fragment.totalSizeData.setValue(fragment.junkViewModel.totalSize)
        delay(5L)
    }
}
