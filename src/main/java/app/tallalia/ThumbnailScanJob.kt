package app.tallalia

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class ThumbnailScanJob(
    private val viewModel: JunkCleanViewModel,
    private val folder: File
) {
    suspend fun scan() {
        // Returning before the increment keeps the counter balanced for unlistable folders.
        val files = folder.listFiles() ?: return
        viewModel.thumbnailScanCounter.value = viewModel.thumbnailScanCounter.value?.plus(1)

        for (file in files) {
            if (file.isDirectory) {
                // A folder whose name ends in ".thumbnails" is recorded whole and not entered.
                // Other folders get their own IO coroutine, and plain files at this level are
                // skipped.
                if (file.name.endsWith(".thumbnails")) {
                    try {
                        viewModel.thumbnails.add(JunkDataclass(file))
                        viewModel.thumbnailSize += file.length()
                        viewModel.totalSize += file.length()
                    } catch (e: Throwable) {
                        Log.e("tag", e.toString())
                    }
                } else {
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO
                    ) {
                        ThumbnailScanJob(viewModel, file).scan()
                    }
                }
            }
        }

        viewModel.thumbnailScanCounter.value = viewModel.thumbnailScanCounter.value?.minus(1)
    }
}
