/*
 * Walks a folder tree looking for directories whose name ends in .thumbnails. Each one is recorded
 * whole in the view model's thumbnails and is not entered further, and the summed size of its
 * files is added to thumbnailSize and totalSize. Other directories are scanned in child IO
 * coroutines. thumbnailScanCounter rises on entry and falls on exit on the main thread, the same
 * pattern as the APK scan.
 */
package app.tallalia

import android.util.Log
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ThumbnailScanJob(
    private val viewModel: JunkCleanViewModel,
    private val folder: File
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scan()

    suspend fun scan() {
        val files = folder.listFiles() ?: return
        withContext(Dispatchers.Main) {
            viewModel.thumbnailScanCounter.value = viewModel.thumbnailScanCounter.value?.plus(1)
        }

        // Plain files at any level are ignored; only directories are examined.
        for (file in files) {
            if (file.isDirectory) {
                if (file.name.endsWith(".thumbnails")) {
                    // If walking or recording a folder fails, the error is logged and that folder
                    // is skipped while its siblings continue.
                    try {
                        val size = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
                        synchronized(viewModel) {
                        viewModel.thumbnails.add(JunkDataclass(file))
                        viewModel.thumbnailSize += size
                        viewModel.totalSize += size
                        }
                    } catch (e: Throwable) {
                        Log.e("tag", e.toString())
                    }
                } else {
                    CoroutineScope(coroutineContext).launch(
                        Dispatchers.IO
                    ) {
                        ThumbnailScanJob(viewModel, file).scan()
                    }
                }
            }
        }

        withContext(Dispatchers.Main) {
            viewModel.thumbnailScanCounter.value = viewModel.thumbnailScanCounter.value?.minus(1)
        }
    }
}
