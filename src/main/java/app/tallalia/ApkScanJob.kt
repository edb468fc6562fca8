package app.tallalia

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class ApkScanJob(
    private val viewModel: JunkCleanViewModel,
    private val folder: File
) {
    suspend fun scan() {
        // A null listing (unreadable or not a folder) returns before the counter rises, so the
        // counter stays balanced.
        val files = folder.listFiles() ?: return
        viewModel.apkScanCounter.value = viewModel.apkScanCounter.value?.plus(1)

        for (file in files) {
            if (file.isDirectory) {
                // Each subfolder scans in its own IO coroutine, so this call returns before nested
                // folders finish.
                viewModel.viewModelScope.launch(
                    Dispatchers.IO
                ) {
                    ApkScanJob(viewModel, file).scan()
                }
            } else if (file.name.endsWith(".apk")) {
                viewModel.apkFiles.add(JunkDataclass(file))
                viewModel.apkSize += file.length()
                viewModel.totalSize += file.length()
            }
        }

        viewModel.apkScanCounter.value = viewModel.apkScanCounter.value?.minus(1)
    }
}
