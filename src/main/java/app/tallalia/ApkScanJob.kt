/*
 * Walks a folder tree and adds every file whose name ends in .apk to the view model's apkFiles,
 * adding its length to apkSize and totalSize. Each scan() raises apkScanCounter by 1 on the main
 * thread when it starts and lowers it by 1 when it ends. Because the class is a suspend function
 * of CoroutineScope, an instance can be launched directly as a coroutine body.
 */
package app.tallalia

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ApkScanJob(
    private val viewModel: JunkCleanViewModel,
    private val folder: File
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scan()

    suspend fun scan() {
        // listFiles() gives null for an unreadable path or a non-directory, and the method returns
        // before either counter update, so the counter stays balanced.
        val files = folder.listFiles() ?: return
        withContext(Dispatchers.Main) {
            viewModel.apkScanCounter.value = viewModel.apkScanCounter.value?.plus(1)
        }

        for (file in files) {
            if (file.isDirectory) {
                // Each subfolder scans in its own IO coroutine, a child of this one, so this call
                // returns before nested folders finish while the job waits for them.
                CoroutineScope(coroutineContext).launch(
                    Dispatchers.IO
                ) {
                    ApkScanJob(viewModel, file).scan()
                }
            } else if (file.name.endsWith(".apk")) {
                // Sibling folders scan at the same time on IO threads, so the list and both sums
                // change only under the view model's lock.
                synchronized(viewModel) {
                viewModel.apkFiles.add(JunkDataclass(file))
                viewModel.apkSize += file.length()
                viewModel.totalSize += file.length()
                }
            }
        }

        withContext(Dispatchers.Main) {
            viewModel.apkScanCounter.value = viewModel.apkScanCounter.value?.minus(1)
        }
    }
}
