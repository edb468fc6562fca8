package app.alarm.support

import ads.AppOpenManager
import ads.ConsentDismissHandler
import ads.NativeAdManager
import ads.NativeAdPresenter
import analytics.AdRevenueTracker
import app.billing.BillingHelper
import app.state2.PreferenceStore
import app.temperature.AdConfig
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.appsflyer.MediationNetwork
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.iap.billing.model.ErrorType
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.messaging.EnhancedIntentService
import com.google.firebase.messaging.RequestDeduplicator
import components.ComponentCreator
import components.ComponentLookup
import components.ComponentSpec
import configinternal.ConfigMetadata
import configinternal.ConfigSnapshot
import configinternal.ConfigStore
import configinternal.FetchHandler
import configinternal.RealtimeHttpClient
import coroutines.CoroutineBuilders
import coroutines.JobHandle
import coroutines.JobKey
import coroutines.StartMode
import deferred.ProviderHandler
import deferred.ValueProvider
import eventstore.MetadataEntry
import eventstore.StoreFunction
import eventstore.StoredEvent
import eventstore.TaskQueue
import extras.BundleExtras
import futures.FutureCompleter
import futures.FutureResolver
import helpers.PurchaseConverters
import listeners.DeferredListener
import metrics.DropReason
import premium.PremiumBillingListener
import premium.PremiumState
import priority.EventPriority
import remoteconfig.RemoteConfigClient
import remoteconfig.ServerException
import remoteconfig.ThrottledException
import scheduling.EventUploader
import startup.ConfigReadyCallback
import sync.GuardedBlock
import transport.TransportTarget
import versions.VersionEntry
import workfutures.CancellationFlagSetter
import workfutures.CompleterTask
import workfutures.FutureLaunchBlock
import workfutures.ImmediateExecutor
import workfutures.JobCancellingListener
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Trace
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Currency
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/**
 * Dispatches on tag. Each tag expects its own types for target and payload, and a mismatch fails
 * with a ClassCastException at the first cast. The tags used here are 0 and 11 for onComplete; 3,
 * 4 and 5 for then; 13 and 14 for attachCompleter; 1 for create; 6 for execute; and 17, 19, 20 and
 * 21 for onPaidEvent. Any other tag falls into the else branch of whichever callback fires.
 */
class AppCallbacks(val  tag: Int, val target : Any?, val payload : Any?) : OnCompleteListener<Any?>,
    ComponentCreator, FutureResolver, AcknowledgePurchaseResponseListener,
    OnPaidEventListener, ConsentInformation.OnConsentInfoUpdateSuccessListener, SuccessContinuation<Void?, Any?>,
    Continuation<Any?, Any?>, StoreFunction, GuardedBlock, ProviderHandler {

    /**
     * Tag 14 selects the executor branch of attachCompleter: the function runs on this executor.
     */
    constructor(executor: Executor, function: Function0<*>) : this(14, executor, function)

    /**
     * Tag 13 selects the coroutine branch of attachCompleter: the function is launched in a scope
     * built from this context.
     */
    constructor(context: CoroutineContext, function: Function2<*, *, *>) : this(13, context, function)

    override fun onComplete(task: Task<Any?>) {
        when (tag) {
            0 -> {
                // A failed review-info request is dropped without launching the flow or reporting
                // anything.
                if (task.isSuccessful) {
                    val reviewInfo = task.result as ReviewInfo
                    val flow = (target as ReviewManager).launchReviewFlow(payload as MainActivity, reviewInfo)
                    flow.addOnCompleteListener(CallbackDispatcher(2))
                    flow.addOnFailureListener(CallbackDispatcher(3))
                }
            }

            11 -> {
                (target as EnhancedIntentService).finishTask(payload as Intent?)
            }

            else -> {
                // The else branch treats every tag other than 0 and 11 as a remote-config fetch
                // result.
                val updater = target as ConfigReadyCallback
                val firebaseRemoteConfig = payload as RemoteConfigClient
                Log.d("setupCMP", "mFirebaseRemoteConfig Complete ")
                // On a failed fetch, AdConfig keeps its previous values and updater is never
                // invoked.
                if (task.isSuccessful) {
                    Log.d("setupCMP", "mFirebaseRemoteConfig : Success")
                    // Any exception aborts the remaining assignments and skips updater.invoke().
                    // Fields assigned before the throw keep their new values, so AdConfig can end
                    // up half updated.
                    try {
                        AdConfig.apply {
                            // getLong(...).toInt() keeps the low 32 bits, so an out-of-range value
                            // wraps rather than clamps. For example, 4294967306 becomes 10 and
                            // 2147483648 becomes -2147483648.
                            inter_capping_delay_value =
                                Integer.valueOf(firebaseRemoteConfig.getLong("inter_capping_delay_value").toInt())
                            cta_color_code =
                                firebaseRemoteConfig.getString("cta_color_code")
                            onboarding_cta_color_code =
                                firebaseRemoteConfig.getString("onboarding_cta_color_code")
                            app_open_capping_delay_value =
                                Integer.valueOf(firebaseRemoteConfig.getLong("app_open_capping_delay_value").toInt())
                            show_adaptive_banner =
                                Integer.valueOf(firebaseRemoteConfig.getLong("show_adaptive_banner").toInt())
                            app_open_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("app_open_show_strategy").toInt())
                            adaptive_banner_ad_id =
                                firebaseRemoteConfig.getString("adaptive_banner_ad_id")
                            native_onboarding_ad_id =
                                firebaseRemoteConfig.getString("native_onboarding_ad_id")
                            native_onboarding_full_ad_id =
                                firebaseRemoteConfig.getString("native_onboarding_full_ad_id")
                            native_onboarding_two_ad_id =
                                firebaseRemoteConfig.getString("native_onboarding_two_ad_id")
                            native_onboarding_three_ad_id =
                                firebaseRemoteConfig.getString("native_onboarding_three_ad_id")
                            native_home_exit_dialog_ad_id =
                                firebaseRemoteConfig.getString("native_home_exit_dialog_ad_id")
                            firebaseRemoteConfig.getString("native_settings_ad_id")
                            native_app_language_ad_id =
                                firebaseRemoteConfig.getString("native_app_language_ad_id")
                            home_native_id =
                                firebaseRemoteConfig.getString("home_native_id")
                            inter_ad_id_splash =
                                firebaseRemoteConfig.getString("inter_ad_id_splash")
                            inter_inner_id =
                                firebaseRemoteConfig.getString("inter_inner_id")
                            app_open_id =
                                firebaseRemoteConfig.getString("app_open_id")
                            battery_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("battery_without_media").toInt())
                            home_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("home_without_media").toInt())
                            Log.d("RemoteConfig", "setUpRemoteConfig: ${home_without_media}")
                            more_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("more_without_media").toInt())
                            charging_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_without_media").toInt())
                            junk_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_without_media").toInt())
                            junk_cleaned_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_cleaned_without_media").toInt())
                            temperature_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("temperature_without_media").toInt())
                            feedback_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("feedback_without_media").toInt())
                            firebaseRemoteConfig.getLong("settings_without_media")
                            language_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("language_without_media").toInt())
                            onboarding_without_media =
                                Integer.valueOf(firebaseRemoteConfig.getLong("onboarding_without_media").toInt())
                            firebaseRemoteConfig.getLong("onboarding_two_without_media")
                            splash_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("splash_inter_show_strategy").toInt())
                            home_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("home_inter_show_strategy").toInt())
                            settings_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("settings_inter_show_strategy").toInt())
                            temperature_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("temperature_inter_show_strategy").toInt())
                            battery_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("battery_inter_show_strategy").toInt())
                            more_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("more_inter_show_strategy").toInt())
                            charging_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_inter_show_strategy").toInt())
                            junk_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_inter_show_strategy").toInt())
                            junk_cleaned_inter_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_cleaned_inter_show_strategy").toInt())
                            charging_animation_inter =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_animation_inter").toInt())
                            charging_animation_selection_inter =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_animation_selection_inter").toInt())
                            charging_animation_done_btn_inter =
                                    Integer.valueOf(firebaseRemoteConfig.getLong("charging_animation_done_btn_inter").toInt())
                            firebaseRemoteConfig.getLong("settings_native_show_strategy")
                            home_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("home_native_show_strategy").toInt())
                            more_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("more_native_show_strategy").toInt())
                            temperature_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("temperature_native_show_strategy").toInt())
                            firebaseRemoteConfig.getLong("onboarding_native_show_strategy")
                            language_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("language_native_show_strategy").toInt())
                            home_exit_dialog_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("home_exit_dialog_show_strategy").toInt())
                            battery_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("battery_native_show_strategy").toInt())
                            charging_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("charging_native_show_strategy").toInt())
                            junk_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_native_show_strategy").toInt())
                            junk_cleaned_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("junk_cleaned_native_show_strategy").toInt())
                            feedback_native_show_strategy =
                                Integer.valueOf(firebaseRemoteConfig.getLong("feedback_native_show_strategy").toInt())
                            show_features_premium_popup =
                                Integer.valueOf(firebaseRemoteConfig.getLong("show_features_premium_popup").toInt())
                            firebaseRemoteConfig.getBoolean("show_splash_premium_popup")
                            firebaseRemoteConfig.getBoolean("is_premium_trial_promo")
                            show_premium =
                                Integer.valueOf(firebaseRemoteConfig.getLong("show_premium").toInt())
                            show_onboarding =
                                Integer.valueOf(firebaseRemoteConfig.getLong("show_onboarding").toInt())
                            premium_screen_layout =
                                Integer.valueOf(firebaseRemoteConfig.getLong("premium_screen_layout").toInt())
                            app_open_ad_load_duration =
                                Integer.valueOf(firebaseRemoteConfig.getLong("app_open_ad_load_duration").toInt())
                            premium_close_setup =
                                Integer.valueOf(firebaseRemoteConfig.getLong("premium_close_setup").toInt())
                            firebaseRemoteConfig.getBoolean("feature_onboarding_screens")
                            ob_premium_screens =
                                Integer.valueOf(firebaseRemoteConfig.getLong("ob_premium_screens").toInt())
                            feature_onboarding_screens_new =
                                Integer.valueOf(firebaseRemoteConfig.getLong("feature_onboarding_screens_new").toInt())
                            feature_ob1_native =
                                firebaseRemoteConfig.getBoolean("feature_ob1_native")
                            isCollapsableBanner =
                                firebaseRemoteConfig.getBoolean("isCollapsableBanner")
                            feature_full_native =
                                firebaseRemoteConfig.getBoolean("feature_full_native")
                            feature_ob2_native =
                                firebaseRemoteConfig.getBoolean("feature_ob2_native")
                            feature_ob3_native =
                                firebaseRemoteConfig.getBoolean("feature_ob3_native")
                            language_onboarding =
                                firebaseRemoteConfig.getBoolean("language_onboarding")
                            show_charging_animation_native_ad =
                                firebaseRemoteConfig.getBoolean("show_charging_animation_native_ad")
                            show_app_flyer =
                                firebaseRemoteConfig.getBoolean("show_app_flyer")
                            second_onward_splash_interstitial =
                                firebaseRemoteConfig.getBoolean("second_onward_splash_interstitial")
                            // also is used only to assign. native_border_color receives the
                            // fetched string unchanged.
                            firebaseRemoteConfig.getString("native_border_color").also {
                                native_border_color = it
                            }
                            native_show_border =
                                Integer.valueOf(firebaseRemoteConfig.getLong("native_show_border").toInt())

                            // The clamps run after the raw values have been stored, so AdConfig
                            // briefly holds the unclamped numbers.
                            val delay = AdConfig.inter_capping_delay_value

                            // The interstitial capping delay is kept at 10 or more. A fetched 3
                            // becomes 10, while 30 stays 30.
                            inter_capping_delay_value = if (delay < 10) 10 else delay
                            val appOpenDelay = AdConfig.app_open_capping_delay_value
                            // Negative app-open delays are raised to 0, and positive ones pass
                            // through.
                            app_open_capping_delay_value = if (appOpenDelay < 0) 0 else appOpenDelay
                            // Called only after every key has been read and both delays clamped,
                            // so listeners see the final values.
                            updater.invoke()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Loads a batch for one transport target. Events of the requested priority come first, and any
     * remaining room is filled from the other priorities in EventPriority declaration order. Each
     * event is then enriched with its stored metadata.
     */
    override fun apply(input: Any): Any {
        val database = input as SQLiteDatabase
        val eventQueue = target as TaskQueue
        // With a limit of 100 and 60 events of the requested priority, the next priority is asked
        // for at most 40.
        val queryLimit = eventQueue.config.loadBatchSize
        val query = payload as TransportTarget
        val rankedEvents = eventQueue.loadEvents(database, query, queryLimit)
        val supportedTransports = EventPriority.values()
        var filteredQuery: Int

        for (transport in supportedTransports) {
            // The requested priority was already loaded above, so it is skipped here to avoid
            // fetching its events twice.
            if (transport != query.priority) {
                filteredQuery = queryLimit - rankedEvents.size
                // Stops as soon as the batch is full. Priorities later in the enum are not queried
                // at all.
                if (filteredQuery <= 0) {
                    break
                }

                rankedEvents.addAll(
                    eventQueue.loadEvents(
                        database,
                        query.withPriority(transport),
                        filteredQuery
                    )
                )
            }
        }

        val eventMetaDataIdMap = HashMap<Long, MutableSet<MetadataEntry>>()
        // Builds the selection clause from the event ids. Ids 3, 7 and 9 give "event_id IN
        // (3,7,9)".
        val eventIds = StringBuilder("event_id IN (")
        for (index in rankedEvents.indices) {
            val eventId = (rankedEvents[index] as StoredEvent).id
            eventIds.append(eventId)
            // The separator goes between ids only, never after the last one.
            if (index < rankedEvents.size - 1) {
                eventIds.append(',')
            }
        }
        val sqlQuery = eventIds.append(')').toString()

        // Metadata rows for every event in the batch are read in one query rather than one query
        // per event.
        val rawMetaData = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"),
            sqlQuery, null, null, null, null
        )
        try {
            while (rawMetaData.moveToNext()) {
                val eventID =
                    rawMetaData.getLong(0)
                // Rows are grouped per event id into a HashSet, so the cursor's row order is not
                // kept.
                var metadata = eventMetaDataIdMap[eventID]
                if (metadata == null) {
                    metadata = HashSet()
                    eventMetaDataIdMap[eventID] = metadata
                }
                metadata.add(
                    MetadataEntry(
                        rawMetaData.getString(1),
                        rawMetaData.getString(2)
                    )
                )
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            rawMetaData.close()
        }

        // Events are replaced in place through the iterator, so the ranking order of the list is
        // preserved. Events with no metadata rows stay as loaded.
        val iterator = rankedEvents.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next() as StoredEvent
            if (eventMetaDataIdMap.containsKey(event.id)) {
                val eventBuilder = event.record.toBuilder()
                for (metadataItem in eventMetaDataIdMap[event.id]!!) {
                    eventBuilder.addMetadata(metadataItem.key, metadataItem.value)
                }
                iterator.set(
                    StoredEvent(
                        event.id, event.transportTarget,
                        eventBuilder.build()
                    )
                )
            }
        }
        return rankedEvents
    }

    /**
     * Forwards to target first and payload second, and both always receive the same provider.
     */
    override fun handle(provider: ValueProvider) {
        (target as ProviderHandler).handle(provider)
        (payload as ProviderHandler).handle(provider)
    }

    /**
     * Handles one real-time connection attempt. Whatever the outcome, streams are closed,
     * connectionRunning is cleared, and the connection and autoFetch fields are reset to null.
     */
    private fun handleFetchResponse(task: Task<*>): Any? {
        val resTask = payload as Task<*>
        val res = target as RealtimeHttpClient
        val currentTime= res.clock
        var inputIO: InputStream? = null
        var errIO: InputStream? = null
        var responseCode: Int? = null
        try {
            // A failed connection task is rethrown as an IOException so it goes through the same
            // catch path as I/O errors.
            if (!resTask.isSuccessful) {
                throw IOException(resTask.exception)
            }

            res.connection = resTask.result as HttpURLConnection
            inputIO = res.connection.inputStream
            errIO = res.connection.errorStream
            responseCode = res.connection.responseCode
            // Only a 200 response resets the retry budget to 8, clears the backoff and starts
            // listening for auto-fetch.
            if (responseCode == 200) {
                // retriesRemaining is written under the client's lock, matching the other writes
                // in this method.
                synchronized(res) {
                    res.retriesRemaining = 8
                }
                res.metadata.setRealtimeBackoff(0, ConfigMetadata.NO_BACKOFF)
                res.autoFetch = res.startAutoFetch(res.connection)
                res.autoFetch.listen()
            }
        } catch (e: IOException) {
            // In the background, an I/O failure resets the retry budget instead of being logged.
            if (res.inBackground) {
                synchronized(res) {
                    res.retriesRemaining = 8
                }

            } else {
                Log.d("FirebaseRemoteConfig",
                    "Exception connecting to real-time RC backend. Retrying the " + "connection...", e)
            }
        } finally {
            // Closing and clearing connectionRunning happen in finally, so a new connection can
            // start even after an exception.
            res.closeStreams(inputIO, errIO)
            synchronized(res) {
                res.connectionRunning = false
            }
            // Counted as failed only in the foreground, and only when there is no response code or
            // the code is retryable.
            val connectionFailed =
                !(res.inBackground || (responseCode != null && !RealtimeHttpClient.isRetryable(responseCode)))
            if (connectionFailed) {
                // The failure is timestamped with the client's own clock, which was captured
                // before the attempt.
                res.recordFailedConnection(Date(currentTime.currentTimeMillis()))
            }

            // A non-retryable status other than 200 is reported through propagateErrors instead of
            // being retried.
            if (!connectionFailed && responseCode!! != 200) {
                var errorMessage = String.format(
                    "Unable to connect to the server. Try again in a few minutes."
                            + " HTTP status code: %d", responseCode)
                // For 403, the message is taken from the error stream in place of the generic
                // text.
                if (responseCode == 403) {
                    errorMessage = RealtimeHttpClient.parseForbiddenMessage(res.connection.errorStream)
                }
                ServerException(responseCode, errorMessage, 0)
                res.propagateErrors()
            } else {
                // All other outcomes schedule another attempt once the backoff ends.
                res.retryWhenBackoffEnds()
            }
        }

        res.connection = null
        res.autoFetch = null
        // The returned task always succeeds with null, whatever happened above.
        return Tasks.forResult(null)
    }

    override fun then(task: Task<Any?>): Any? {

        return when (tag) {
            4 -> {
                val fetchHandler = target as FetchHandler
                val res = payload as HashMap<String, String>
                // Passes 0L as the interval argument of fetchIfExpired, together with the payload
                // map.
                fetchHandler.fetchIfExpired(task, 0L, res)
            }

            5 -> {
                handleFetchResponse(task)
            }
            // Records the outcome of a fetch in the metadata prefs: -1 with the fetch time on
            // success, 2 if throttled, 1 for any other failure.
            3 -> {
                val fetchHandler = target as FetchHandler
                val creationTime = payload as Date
                // The stored time comes from the payload Date, not from the moment of completion.
                if (task.isSuccessful) {
                    val metadataClient = fetchHandler.metadata
                    synchronized(metadataClient.lock) {
                        metadataClient.prefs
                            .edit()
                            .putInt("last_fetch_status", -1 /* success */)
                            .putLong("last_fetch_time_in_millis", creationTime.time)
                            .apply()
                    }
                } else {
                    val exception = task.exception
                    // A failed task with no exception leaves last_fetch_status unchanged.
                    if (exception != null) {
                        if (exception is ThrottledException) {
                            val metadataClient = fetchHandler.metadata
                            synchronized(metadataClient.lock) {
                                metadataClient.prefs
                                    .edit()
                                    .putInt("last_fetch_status", 2 /* throttled */).apply()
                            }
                        } else {
                            val metadataClient = fetchHandler.metadata
                            synchronized(metadataClient.lock) {
                                metadataClient.prefs
                                    .edit()
                                    .putInt("last_fetch_status", 1 /* failure */).apply()
                            }
                        }
                    }
                }
                // The original task is returned, so later steps in the chain see the same result
                // or failure.
                task
            }

            else -> {
                val deduplicator = target as RequestDeduplicator
                val firebaseOptions = payload as String
                // Removing the entry under the deduplicator's lock means the next request for this
                // key starts a fresh call instead of joining this finished one.
                synchronized(deduplicator) {
                    deduplicator.getTokenRequests.remove(firebaseOptions)
                    task
                }
            }
        }
    }

    /**
     * Caches the snapshot as an already-completed task, so later reads return it without a reload.
     * The caller gets a separate completed task holding the same snapshot.
     */
    override fun then(it: Void?): Task<Any?> {
        val topic = target as ConfigStore
        val response = payload as ConfigSnapshot

        // cachedTask is replaced under the store's lock.
        synchronized(topic) {
            topic.cachedTask = Tasks.forResult(response)
        }
        return Tasks.forResult<Any?>(response)
    }

    /**
     * Bridges a future completer to work started here. Tag 13 launches a coroutine, and any other
     * tag runs a Function0 on an executor. Listeners run on the direct executor, so they execute
     * on whichever thread completes the future.
     */
    override fun attachCompleter(input: FutureCompleter): Any {
        return when (tag) {
            13 -> {
                val formattedUnit = JobKey
                val corContent = target as CoroutineContext

                // The JobKey element of the context is cast to JobHandle, so a context without one
                // fails here.
                val parent = corContent[formattedUnit] as JobHandle
                val parentListener = JobCancellingListener(parent, 0)
                val directExecutor = ImmediateExecutor.INSTANCE
                val future = input.future
                // When the completer has no future, no listener is registered, but the coroutine
                // still launches.
                if (future != null) {
                    future.addListener(parentListener, directExecutor)
                }

                val scope = CoroutineBuilders.scopeOf(corContent)
                // The launch result is the value returned for tag 13.
                CoroutineBuilders.launch(
                    scope, null, StartMode.DEFAULT,
                    FutureLaunchBlock(payload as Function2<*, *, *>, input, null), 1
                )
            }

            else -> {
                // Shared between the listener registered on the future and the CompleterTask given
                // to the executor.
                val completionState = AtomicBoolean(false)
                val inputResolver = CancellationFlagSetter(completionState, 1)
                val directExecutor = ImmediateExecutor.INSTANCE
                val inputFuture = input.future
                // As above, a missing future only skips the listener, and the task is still
                // submitted.
                if (inputFuture != null) {
                    inputFuture.addListener(inputResolver, directExecutor)
                }
                (target as Executor).execute(
                    CompleterTask(
                        completionState, input,
                        payload as Function0<*>
                    )
                )
                // The executor branch returns Unit, not a handle to the submitted task.
                Unit
            }
        }
    }

    /**
     * After consent info updates, the form is loaded and shown only if the platform reports it is
     * required. The payload listener is wrapped in ConsentDismissHandler.
     */
    override fun onConsentInfoUpdateSuccess() {
        val consentListener = ConsentDismissHandler(payload as DeferredListener)
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            target as FragmentActivity, consentListener
        )
    }

    /**
     * Tag 1 builds a VersionEntry named by target. Any other tag creates the component from
     * payload's factory inside a trace section named by target.
     */
    override fun create(params: ComponentLookup): Any {
        return when(tag) {
            1 -> {
                val context = params.get(Context::class.java) as Context
                // The inner dispatcher's tag chooses the value: 7 for targetSdkVersion, 8 for
                // minSdkVersion, 9 for the device form factor, and anything else for the installer
                // package.
                val s: String = when ((payload as CallbackDispatcher).tag) {
                    7 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }

                    8 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }

                    9 -> {
                        val sdkInt = Build.VERSION.SDK_INT
                        // Checks run in order and the first match wins. A device reporting both tv
                        // and watch is labelled "tv".
                        if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (sdkInt >= 26 &&
                            context.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            "embedded"
                        } else {
                            ""
                        }
                    }

                    else -> {
                        val installerPackageName = context.packageManager
                            .getInstallerPackageName(context.packageName)
                        // A null installer name gives "". Otherwise the name is passed through
                        // FirebaseCommonRegistrar.safeValue.
                        if (installerPackageName != null) FirebaseCommonRegistrar.safeValue(installerPackageName) else ""
                    }
                }
                VersionEntry(target as String, s)
            }

            else -> {
                val tag = target as String
                val runnable = payload as ComponentSpec
                try {
                    Trace.beginSection(tag)
                    runnable.factory.create(params)
                } finally {
                    // endSection runs in finally, so the trace section is closed even when the
                    // factory throws.
                    Trace.endSection()
                }
            }
        }
    }

    override fun execute(): Any? {
        return when (tag) {
            // Deletes the given event ids from the events table in one statement.
            6 -> {
                val eventStore = (target as EventUploader).eventStore as TaskQueue
                val eventIds = payload as Iterable<*>
                // An empty id collection issues no statement at all.
                if (eventIds.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + TaskQueue.toIdList(eventIds)
                    eventStore.getDatabase().compileStatement(sql).execute()
                }
                null
            }
            else -> {
                // For each key, records its count as dropped with reason INVALID_PAYLOD.
                val uploader = target as EventUploader
                val toRemove = payload as HashMap<String, Int>
                for (entry in toRemove.entries) {
                    val count = entry.value.toLong()
                    val reason = DropReason.INVALID_PAYLOD
                    val key = entry.key
                    (uploader.metricsStore as TaskQueue).recordLogEventDropped(count, reason, key)
                }
                null
            }
        }
    }

    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        val type = target as String
        val purchase = payload as Purchase
        // Response code 0 is BillingResponseCode.OK. Every other code takes the error path.
        if (result.responseCode == 0) {
            BundleExtras.log("$type item acknowledged")
            // The purchase is added to the cached list matching its product type. Unknown types
            // are only logged.
            when (type) {
                "inapp" -> {
                    (BillingHelper.inAppPurchases.value as MutableList<Purchase>).add(purchase)
                }

                "subs" -> {
                    (BillingHelper.subsPurchases.value as MutableList<Purchase>).add(purchase)
                }

                else -> {
                    BundleExtras.log("Unknown product type while acknowledging purchase")
                }
            }
            if (BillingHelper.purchasesUpdatedListener != null) {
                Log.i("billing", "onPurchasesUpdated: ")
            }
            val listener = BillingHelper.billingListener
            // Premium is granted only when a billing listener is set. The flag is written to
            // preferences, to PremiumState.isPremium, and to premiumStatus, in that order.
            if (listener != null) {
                PurchaseConverters.toPurchaseInfo(purchase)
                Log.i("billing", "onPurchaseAcknowledged")
                val preferenceStore = PreferenceStore(listener.context)
                val premium = true
                preferenceStore.put(premium, "premium_user")
                PremiumState.isPremium = true
                PremiumState.premiumStatus.update(premium)
                return
            }
        } else {
            BundleExtras.log(
                "Acknowledge error: ${result.debugMessage} (code: ${result.responseCode})"
            )
            // The error is reported only when a billing listener is set, and otherwise it is just
            // logged.
            if (BillingHelper.billingListener != null) {
                PremiumBillingListener.onBillingError(ErrorType.ACKNOWLEDGE_ERROR)
            }
        }

    }

    /**
     * Converts paid-ad events to revenue. Tag 17 is app open, 19 and 20 are interstitial, and 21
     * and the else branch are native. Nothing is logged when revenue is zero or the currency code
     * is empty.
     */
    override fun onPaidEvent(adValue: AdValue) {
        when (tag) {
            17 -> {
                val valueMicros = adValue.valueMicros.toDouble()
                // Micros to currency units: 2500 micros becomes 0.0025.
                val revenue = valueMicros/1_000_000.0;
                // Currency.getInstance throws IllegalArgumentException for a code it does not
                // know. That happens before the empty-code check, so nothing is logged afterwards.
                Currency.getInstance(adValue.currencyCode)
                val ad = target as AppOpenAd
                val mediationAdapterClassName = ad.responseInfo.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        val context = (payload as AppOpenManager).application.applicationContext
                        if (context != null) {
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "AppOpen",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = AppOpenManager.adUnitId
                            )
                        }
                    }
                }
            }

            // Payload is an Activity here, and a FragmentActivity for tag 20. Otherwise the two
            // interstitial branches match.
            19 -> {
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                val interstitialAd = target as InterstitialAd?
                val mediationAdapterClassName = interstitialAd?.responseInfo?.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        val context = (payload as Activity).applicationContext
                        if (context != null) {
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "Interstitial",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = interstitialAd!!.adUnitId
                            )
                        }
                    }
                }
            }
            20 -> {
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                val interstitialAd = target as InterstitialAd?
                val mediationAdapterClassName = interstitialAd?.responseInfo?.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        val context = (payload as FragmentActivity).applicationContext
                        if (context != null) {
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "Interstitial",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = interstitialAd!!.adUnitId
                            )
                        }
                    }
                }
            }


            21 -> {
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                Currency.getInstance(adValue.currencyCode)
                // The adapter name comes from the presenter's most recently loaded native ad, not
                // from the ad that raised this event.
                val mediationAdapterClassName =
                    NativeAdPresenter.lastNativeAd?.responseInfo?.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        val context = (target as NativeAdPresenter).activity.applicationContext
                        if (context != null) {
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "Native",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = payload as String
                            )
                        }
                    }
                }
            }

            else -> {
                val valueMicros = adValue.valueMicros.toDouble()
                val revenue = valueMicros/1_000_000.0;
                Currency.getInstance(adValue.currencyCode)
                // As in tag 21, the adapter name comes from NativeAdManager's last loaded ad. The
                // context comes from the target layout.
                val mediationAdapterClassName = NativeAdManager.lastNativeAd?.responseInfo?.mediationAdapterClassName
                Log.i("Apps_flyer_tag", "Appopen setOnPaidEventListener $revenue")
                if (revenue > 0.0) {
                    if (adValue.currencyCode.isNotEmpty()) {
                        val context = (target as ConstraintLayout).context.applicationContext
                        if (context != null) {
                            AdRevenueTracker.logAdRevenue(
                                _context = context,
                                adType = "Native",
                                adPlatform = mediationAdapterClassName?:"",
                                currencyCode = adValue.currencyCode,
                                revenueValue = revenue,
                                mediationNetwork = MediationNetwork.GOOGLE_ADMOB,
                                adId = payload as String
                            )
                        }
                    }
                }
            }
        }
    }
}
