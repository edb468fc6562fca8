/*
 * Wraps a topics service delegate and exposes its suspending getTopics call as a task handle. The
 * companion factory picks the delegate from the device's extension versions. On API 33 and later
 * it builds a TopicsManagerService around the system TopicsManager. On API 31 and 32 it goes
 * through a ServiceLoader, and otherwise it returns no client. Callers must handle a null client
 * before calling fetchTopics.
 */
package app.topics

import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import android.util.Log
import app.runtime.bridge.TaskBridge
import app.runtime.tasks.TaskHandle
import app.sdk.ApiLevelHelper
import app.sdk.SdkExtensionHelper
import app.topics.api.TopicsManagerService
import app.topics.api.TopicsRequest
import app.topics.api.TopicsService
import app.topics.loader.ServiceLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * The delegate is fixed at construction; fromContext is the factory that chooses it for the
 * running device.
 */
class TopicsClient(
    private val mTopicsManager: TopicsService,
) {
    /**
     * Requests the topics for the caller on the main dispatcher.
     *
     * @return A handle to the pending result.
     */
    fun fetchTopics(request: TopicsRequest): TaskHandle {
        // Each call makes a new main-dispatcher scope that is not kept, so nothing in this class
        // can cancel the request. async starts it at once, and TaskBridge turns the Deferred into
        // the returned handle.
        val scope = CoroutineScope(Dispatchers.Main)
        return TaskBridge.toTask(scope.async {
            mTopicsManager.getTopics(request)
        })
    }

    companion object {
        /**
         * Returns a client for the AdServices version available on this device,
         * or null when none is available.
         */
        @JvmStatic
        fun fromContext(context: Context): TopicsClient? {
            // Branches are tested in order and the first match wins, so the thresholds must stay
            // descending. An extension version of 12 takes the first branch with 2, 7 takes the
            // second with 4, and exactly 4 takes the third with 3. Below API 33 the version reads
            // as 0, so only the inner when can match.
            val delegate = when {
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ApiLevelHelper.extensionVersion()
                else 0) >= 11 ->
                    TopicsManagerService(
                        context.getSystemService(TopicsManager::class.java),
                        2
                    )

                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ApiLevelHelper.extensionVersion()
                else 0) >= 5 ->
                    TopicsManagerService(
                        context.getSystemService(TopicsManager::class.java),
                        4
                    )

                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    ApiLevelHelper.extensionVersion()
                else 0) == 4 ->
                    TopicsManagerService(
                        context.getSystemService(TopicsManager::class.java),
                        3
                    )

                else -> when {
                    (if (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32)
                        SdkExtensionHelper.extensionVersion()
                    else 0) >= 11 -> {
                        // The inner branches apply only on API 31 and 32, where the S extension
                        // version is read. On any other level it counts as 0 and yields null. A
                        // version of 10 skips this branch and takes the next one, with 2.
                        val loader = ServiceLoader(context, 1)
                        // The extension classes may be missing at runtime.
                        try {
                            loader.invoke(context)
                        } catch (e: NoClassDefFoundError) {
                            Log.d("TopicsManager",
                                "Unable to find adservices code, check manifest for uses-library tag, versionS=" +
                                        (if (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32) SdkExtensionHelper.extensionVersion() else 0)
                            )
                            // A missing class gives null, which the elvis below turns into a null
                            // client rather than a crash.
                            null
                        }
                    }

                    (if (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32)
                        SdkExtensionHelper.extensionVersion()
                    else 0) >= 9 -> {
                        val loader = ServiceLoader(context, 2)
                        // The extension classes may be missing at runtime.
                        try {
                            loader.invoke(context)
                        } catch (e: NoClassDefFoundError) {
                            Log.d("TopicsManager",
                                "Unable to find adservices code, check manifest for uses-library tag, versionS=" +
                                        (if (Build.VERSION.SDK_INT == 31 || Build.VERSION.SDK_INT == 32) SdkExtensionHelper.extensionVersion() else 0)
                            )
                            null
                        }
                    }

                    else -> null
                }
            } ?: return null

            // Reached only with a non-null delegate; every null path has already returned.
            return TopicsClient(delegate)
        }
    }
}
