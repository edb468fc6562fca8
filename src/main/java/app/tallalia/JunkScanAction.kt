/*
 * Resets the view model's scan totals and lists, then runs three storage scans at the same time.
 * Once all of them finish, it posts the completion status and starts junk collection, passing
 * onFinished along. Each scan job reports failure through ErrorMessageHandler and a sticky
 * EventBus message that carries its index.
 */
package app.tallalia

import app.temperature.DeviceUtils.logDebug
import app.ui.listeners.AnimationPreviewAction
import com.obbetor.devicetemperaturemonitor.R
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.greenrobot.eventbus.EventBus

suspend fun JunkScanAction(viewModel: JunkCleanViewModel, onFinished: () -> Unit) {
    coroutineScope {
        // These are cleared first so that figures from a previous scan do not add to this scan's
        // totals and lists.
        viewModel.depth = 0
        viewModel.apkSize = 0L
        viewModel.folderSize = 0L
        viewModel.thumbnailSize = 0L
        viewModel.totalSize = 0L
        viewModel.emptyFolderSizes.clear()
        viewModel.emptyFolders.clear()
        viewModel.apkFiles.clear()
        viewModel.thumbnails.clear()
        val jobs = listOf(
            async {
                viewModel.scanExternalStorage()
            },
            async {
                viewModel.scanExternalStorageAlt()
            },
            async {
                viewModel.scanFromRoot()
            }
        )
        jobs.forEachIndexed { index, job ->
            job.invokeOnCompletion { ErrorMessageHandler(viewModel, index).invoke(it) }
            job.invokeOnCompletion { cause ->
                if (cause != null) {
                    EventBus.getDefault().postSticky(
                        MessageEvent("Error on job $index: $cause")
                    )
                }
            }
        }
        try {
            // awaitAll fails as soon as any job fails, so collectJunk runs only when all three
            // scans succeed; otherwise the error message is only logged here.
            jobs.awaitAll()
            viewModel.statusText.postValue(viewModel.appContext.getString(R.string.scan_complete))
            viewModel.collectJunk(AnimationPreviewAction(1, viewModel, onFinished))
        } catch (e: Throwable) {
            logDebug(e.localizedMessage)
        }
    }
}
