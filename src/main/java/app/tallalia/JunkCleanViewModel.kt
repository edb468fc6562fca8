/*
 * Holds the state of a junk scan and turns its raw findings into display sections. Scan code
 * running on several IO coroutines adds to apkFiles, thumbnails and emptyFolders and increases the
 * matching size fields and totalSize while holding this object's lock. The scan counters track
 * unfinished folder scans on the main thread. collectJunk then builds a leading type-2 section
 * plus one JunkParentData section for each non-empty category, fills the parallel result lists and
 * runs an action on the main thread. reset() cancels scanJob and replaces the collections,
 * counters and LiveData objects with fresh ones.
 */
package app.tallalia

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.settings.SettingsAlertHelper
import app.ui.listeners.AnimationPreviewAction
import com.google.firebase.analytics.FirebaseAnalytics
import com.obbetor.devicetemperaturemonitor.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class JunkCleanViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This is the application context, so the view model can keep it for its whole life without
     * holding an activity.
     */
    @JvmField val appContext: Context = getApplication<Application>().applicationContext

    @JvmField var baseSize = 0L

    /**
     * Starts at 1. Each ThumbnailScanJob.scan adds 1 when it starts and subtracts 1 when it
     * finishes, so the value returns to 1 once every started scan has ended.
     */
    var thumbnailScanCounter = MutableLiveData(1)
    var thumbnails = ArrayList<JunkDataclass?>()
    var thumbnailSize = 0L
    @JvmField var cacheFiles = ArrayList<JunkDataclass>()

    /**
     * Starts at 1 and moves the same way for ApkScanJob.scan.
     */
    var apkScanCounter = MutableLiveData(1)
    var apkFiles = ArrayList<JunkDataclass>()
    var apkSize = 0L
    var apkResults = ArrayList<JunkDataclass>()

    var thumbnailResults = ArrayList<JunkDataclass>()

    var emptyFolderResults = ArrayList<JunkDataclass>()

    /**
     * Starts at 0. scanEmptyFolders adds 1 for each non-empty folder it enters and subtracts 1
     * after its subfolders are done.
     */
    var emptyFolderScanCounter = MutableLiveData(0)
    var emptyFolders = ArrayList<JunkDataclass>()
    var folderSize = 0L
    var fileCount = 0
    @JvmField var depth = 0
    var sections = ArrayList<JunkParentData>()
    private var emptyFolderItems = ArrayList<JunkDataclass>()
    var emptyFolderSizes = ArrayList<Long>()

    //special case for empty folders
    var fileCountLive = MutableLiveData(0)
    var totalSizeLive = MutableLiveData(0L)
    var totalSize = 0L

    /**
     * scanJunk sets this, and reset() cancels it before clearing the state.
     */
    var scanJob: Job? = null


    var delayMillis = 500L
    /**
     * A random whole number from 85 to 95 inclusive, drawn again on each reset().
     */
    var randomPercent = (85..95).random()
    @JvmField var statusText = MutableLiveData(appContext.resources.getString(R.string.cleaning))

    private val thumbnailRootName = ""
    private val emptyFolderRootName = ""
    val systemRootName = ""
    val apkRootName = ""

    /**
     * Fields are replaced, not cleared. Observers attached to the old LiveData objects get no more
     * updates, so callers must observe the new instances after a reset.
     */
    fun reset() {
        scanJob?.cancel()
        thumbnailScanCounter = MutableLiveData(1)
        thumbnails = ArrayList()
        thumbnailSize = 0L
        cacheFiles = ArrayList()
        apkScanCounter = MutableLiveData(1)
        apkFiles = ArrayList()
        apkSize = 0L
        apkResults = ArrayList()
        thumbnailResults = ArrayList()
        emptyFolderResults = ArrayList()
        emptyFolderScanCounter = MutableLiveData(0)
        emptyFolders = ArrayList()
        folderSize = 0L
        depth = 0
        sections = ArrayList()
        emptyFolderItems = ArrayList()
        fileCountLive = MutableLiveData(0)
        delayMillis = 500L
        randomPercent = (85..95).random()
        statusText = MutableLiveData(appContext.resources.getString(R.string.cleaning))
        fileCount = 0
        totalSize = 0L
        totalSizeLive = MutableLiveData(0L)
        emptyFolderSizes = ArrayList()
        baseSize = 0L
    }


    /**
     * Recurses depth first on the calling thread. A folder whose listing is null or empty is
     * recorded as empty, and its File.length() is added to folderSize and totalSize; the
     * Android/data path is skipped. A folder with entries is not recorded, and only its
     * subdirectories are visited, so a folder holding only files adds nothing.
     */
    fun scanEmptyFolders(folder: File) {
        val files = folder.listFiles()
        if (files == null || files.isEmpty()) {
            if (folder.path != "/storage/emulated/0/Android/data") {
                try {
                    synchronized(this) {
                    emptyFolders.add(JunkDataclass(folder))
                    folderSize += folder.length()
                    totalSize += folder.length()
                    }
                } catch (e: Throwable) {
                    Log.e("tag", e.toString())
                }
            }
        } else {
            // The counter is read once, so the increment and the decrement reach the same LiveData
            // even if reset() swaps the field during the scan.
            val counter = emptyFolderScanCounter
            // Both updates are queued to the main thread without waiting, so the recursion never
            // blocks on the UI.
            viewModelScope.launch(Dispatchers.Main) { counter.value = counter.value?.plus(1) }
            for (file in files) {
                if (file.isDirectory) {
                    scanEmptyFolders(file)
                }
            }
            viewModelScope.launch(Dispatchers.Main) { counter.value = counter.value?.minus(1) }
        }
    }

    /**
     * Swallows any exception that escapes scanJob, so a failing scan stops without reaching the
     * thread's uncaught-exception handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Reads the scanned lists as they stand. Entries whose file no longer exists are skipped, and
     * sizes are read again from disk here instead of being taken from the scan sums.
     */
    suspend fun collectJunk(action: AnimationPreviewAction) {
        SettingsAlertHelper.appContext = appContext
        SettingsAlertHelper.analytics = FirebaseAnalytics.getInstance(appContext)
        totalSizeLive.postValue(0L)
        // sections is rebuilt on each call and always starts with the type-2 system-root section.
        sections.clear()
        sections.add(JunkParentData(systemRootName,
        type = 2
    ))

        if (apkFiles.isNotEmpty()) {
            val localChildren = ArrayList<JunkDataclass>()
            // This local variable hides the totalSize property, so the property filled by the
            // scans is left unchanged. Only the section total uses the local value.
            var totalSize = 0L
            for (file in apkFiles) {
                if (file.file.exists()) {
                    localChildren.add(
                        JunkDataclass(
                            file.file,
                            file.file.name,
                            isSelected = false,
                            fileSize = file.file.length(),
                            rootName = apkRootName
                        )
                    )
                    // A second JunkDataclass with the same values goes into apkResults, so
                    // selecting the section child does not change the result copy.
                    apkResults.add(
                        JunkDataclass(
                            file.file,
                            file.file.name,
                            isSelected = false,
                            fileSize = file.file.length(),
                            rootName = apkRootName,
                        )
                    )
                    totalSize += file.file.length()
                }
            }

            sections.add(
                JunkParentData(apkRootName, localChildren, 0, subListTotalStorageSize = totalSize)
            )
        }

        if (thumbnails.isNotEmpty()) {
            val localChildren = ArrayList<JunkDataclass>()
            var totalSize = 0L
            for (file in thumbnails) {
                if (file != null && file.file.exists()) {
                    // A thumbnail entry is a folder, so its size is the sum of the regular files
                    // beneath it. For example, files of 10 and 30 bytes in nested folders give 40.
                    val size = file.file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
                    localChildren.add(
                        JunkDataclass(
                            file.file,
                            file.file.name,
                            isSelected = false,
                            fileSize = size,
                            rootName = thumbnailRootName,

                            )
                    )
                    thumbnailResults.add(
                        JunkDataclass(
                            file.file,
                            file.file.name,
                            isSelected = false,
                            fileSize = size,
                            rootName = thumbnailRootName,
                        )
                    )
                    totalSize += size
                }
            }

            sections.add(
                JunkParentData(thumbnailRootName, localChildren, 0, subListTotalStorageSize = totalSize)
            )
        }

        if (emptyFolders.isNotEmpty()) {
            val localChildren = ArrayList<JunkDataclass>()
            var totalSize = 0L

            for (file in emptyFolders) {
                if (file.file.exists()) {
                    try {
                        // Empty-folder children start selected in the section, while their copies
                        // in emptyFolderResults and emptyFolderItems start unselected.
                        localChildren.add(
                            JunkDataclass(
                                file.file,
                                file.file.name,
                                isSelected = true,
                                fileSize = file.file.length(),
                                rootName = emptyFolderRootName
                            )
                        )

                        emptyFolderResults.add(
                            JunkDataclass(
                                file.file,
                                file.file.name,
                                isSelected = false,
                                fileSize = file.file.length(),
                                rootName = emptyFolderRootName,
                            )
                        )

                        totalSize += file.file.length()
                        emptyFolderItems.add(
                            JunkDataclass(
                                file.file,
                                file.file.name,
                                isSelected = false,
                                fileSize = file.file.length(),
                                rootName = emptyFolderRootName
                            )
                        )
                        emptyFolderSizes.add(file.file.length())
                        // The running count and total are posted after each folder. postValue can
                        // merge quick updates, so an observer may see only the latest values.
                        fileCountLive.postValue(emptyFolderItems.size)
                        totalSizeLive.postValue(totalSize)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            sections.add(
                JunkParentData(emptyFolderRootName, localChildren, 0, subListTotalStorageSize = totalSize)
            )
        }


        // The action runs only after every section has been added, so it sees the finished list.
        withContext(Dispatchers.Main) {
            action()
        }

    }

    /**
     * Only calls reset().
     */
    fun resetViews() = reset()

    /**
     * Only resets the state; the scan itself is started by scanJunk.
     */
    fun startScan() = reset()

    /**
     * Runs the whole scan (JunkScanAction) as scanJob on the IO dispatcher; callBack runs on the
     * main thread once the sections are built.
     */
    fun scanJunk(callBack: () -> Unit) {
        // Storing the job lets reset() cancel this run. A second call overwrites the reference
        // without cancelling the earlier job.
        scanJob = viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            JunkScanAction(this@JunkCleanViewModel, callBack)
        }
    }

    suspend fun scanExternalStorage() = runBody(ScanExternalStorageContinuation(this, null))

    suspend fun scanExternalStorageAlt() = runBody(ScanExternalStorageAltContinuation(this, null))

    suspend fun scanFromRoot() = runBody(ScanFromRootContinuation(this, null))

    /** Deletes cacheFiles on the calling thread, adding their sizes to baseSize. */
    fun sumJunkSizes(onComplete: (Any?) -> Unit) {
        SumJunkSizesContinuation(this, onComplete, null).invoke(null, null)
    }

    // The bodies are coroutine lambdas; jobs they launch in this context are awaited here.
    @Suppress("UNCHECKED_CAST")
    private suspend fun runBody(body: Any) = coroutineScope {
        (body as suspend CoroutineScope.() -> Unit).invoke(this)
    }
}
