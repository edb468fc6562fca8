// Branches of app/alarm/support/AppCallbacks.kt that reach only library internals under obfuscated
// names; moved here verbatim (the build ignores this folder).

// Secondary constructors (tags 13 and 14, attachCompleter): androidx.concurrent futures internals.
    constructor(executor: Executor, function: Function0<*>) : this(14, executor, function)

    /**
     * Tag 13 pairs a coroutine context with a two-argument function, and tag 14 pairs an executor
     * with a no-argument function. attachCompleter switches on exactly these tags.
     */
    constructor(context: CoroutineContext, function: Function2<*, *, *>) : this(13, context, function)

// onComplete, branch 11: Firebase Messaging internals (EnhancedIntentService.finishTask).
            11 -> {
                (target as EnhancedIntentService).finishTask(payload as Intent?)
            }

// apply, handle, handleFetchResponse, then(Task) branches 3/4/5/else, then(Void), attachCompleter,
// create, execute: Google datatransport event store, Firebase components / Remote Config realtime
// and fetch internals, Firebase Messaging RequestDeduplicator, androidx.concurrent futures.

    override fun apply(input: Any): Any {
        // Up to loadBatchSize events are loaded for the requested priority first. The rest of the
        // batch is then filled from the other priorities in enum order.
        val database = input as SQLiteDatabase
        val eventQueue = target as TaskQueue
        val queryLimit = eventQueue.config.loadBatchSize
        val query = payload as TransportTarget
        val rankedEvents = eventQueue.loadEvents(database, query, queryLimit)
        val supportedTransports = EventPriority.values()
        var filteredQuery: Int

        for (transport in supportedTransports) {
            if (transport != query.priority) {
                // For example, with a limit of 10 and 7 events loaded, the next priority is asked
                // for 3. Once 10 are reached, the loop stops.
                filteredQuery = queryLimit - rankedEvents.size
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
        // Event ids are longs, so they are joined straight into the clause. Ids 4 and 9 give
        // "event_id IN (4,9)".
        val eventIds = StringBuilder("event_id IN (")
        for (index in rankedEvents.indices) {
            val eventId = (rankedEvents[index] as StoredEvent).id
            eventIds.append(eventId)
            if (index < rankedEvents.size - 1) {
                eventIds.append(',')
            }
        }
        val sqlQuery = eventIds.append(')').toString()

        // The columns are requested in this order so that indices 0, 1 and 2 below read the id,
        // name and value.
        val rawMetaData = database.query(
            "event_metadata", arrayOf("event_id", "name", "value"),
            sqlQuery, null, null, null, null
        )
        try {
            while (rawMetaData.moveToNext()) {
                val eventID =
                    rawMetaData.getLong(0)
                // Metadata rows are grouped by event id into one set per event, created on the
                // first row seen for that id.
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
            // The cursor is closed in finally, so a read error does not leave it open.
            rawMetaData.close()
        }

        // Each event with metadata is replaced in place through the list iterator, keeping batch
        // order. Events without metadata are returned unchanged.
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
     * The same provider goes to the target handler first, then to the payload handler.
     */
    override fun handle(provider: ValueProvider) {
        (target as ProviderHandler).handle(provider)
        (payload as ProviderHandler).handle(provider)
    }

    /**
     * Tag 5 handles the realtime connection once it is opened. A 200 response starts listening.
     * Failures and other codes either record a failed connection and retry after backoff, or
     * propagate a ServerException.
     */
    private fun handleFetchResponse(task: Task<*>): Any? {
        val resTask = payload as Task<*>
        val res = target as RealtimeHttpClient
        val currentTime= res.clock
        var inputIO: InputStream? = null
        var errIO: InputStream? = null
        var responseCode: Int? = null
        try {
            if (!resTask.isSuccessful) {
                // A failed task is rethrown as IOException, so it takes the same catch path as
                // stream errors.
                throw IOException(resTask.exception)
            }

            res.connection = resTask.result as HttpURLConnection
            inputIO = res.connection.inputStream
            errIO = res.connection.errorStream
            responseCode = res.connection.responseCode
            // On 200 the retry budget resets to 8 and the realtime backoff is cleared before
            // auto-fetch starts.
            if (responseCode == 200) {
                synchronized(res) {
                    res.retriesRemaining = 8
                }
                res.metadata.setRealtimeBackoff(0, ConfigMetadata.NO_BACKOFF)
                res.autoFetch = res.startAutoFetch(res.connection)
                res.autoFetch.listen()
            }
        } catch (e: IOException) {
            // An IOException while in the background resets the retry budget instead of logging.
            if (res.inBackground) {
                synchronized(res) {
                    res.retriesRemaining = 8
                }

            } else {
                Log.d("FirebaseRemoteConfig",
                    "Exception connecting to real-time RC backend. Retrying the " + "connection...", e)
            }
        } finally {
            // Streams are closed and connectionRunning is cleared in finally, so every path leaves
            // the client ready for a new connection.
            res.closeStreams(inputIO, errIO)
            synchronized(res) {
                res.connectionRunning = false
            }
            // A connection counts as failed unless it is in the background or has a non-null code
            // that isRetryable rejects. A foreground IOException leaves the code null, so it is
            // recorded as failed and then retried after backoff.
            val connectionFailed =
                !(res.inBackground || (responseCode != null && !RealtimeHttpClient.isRetryable(responseCode)))
            if (connectionFailed) {
                res.recordFailedConnection(Date(currentTime.currentTimeMillis()))
            }

            // A non-failed, non-200 code is propagated as a ServerException. For a 403, the
            // message is taken from the error stream instead of the generic text.
            if (!connectionFailed && responseCode != null && responseCode != 200) {
                var errorMessage = String.format(
                    "Unable to connect to the server. Try again in a few minutes."
                            + " HTTP status code: %d", responseCode)
                if (responseCode == 403) {
                    errorMessage = RealtimeHttpClient.parseForbiddenMessage(res.connection.errorStream)
                }
                res.propagateErrors(ServerException(responseCode, errorMessage, 0))
            } else {
                res.retryWhenBackoffEnds()
            }
        }

        // The connection and auto-fetch are cleared after each attempt, and a completed null task
        // is returned.
        res.connection = null
        res.autoFetch = null
        return Tasks.forResult(null)
    }

    override fun then(task: Task<Any?>): Any? {

        return when (tag) {
            // Tag 4 calls fetchIfExpired with the task, 0 as its interval argument and the payload
            // map.
            4 -> {
                val fetchHandler = target as FetchHandler
                val res = payload as HashMap<String, String>
                fetchHandler.fetchIfExpired(task, 0L, res)
            }

            5 -> {
                handleFetchResponse(task)
            }
            3 -> {
                val fetchHandler = target as FetchHandler
                val creationTime = payload as Date
                // Tag 3 records the outcome under the metadata lock: success writes -1 and the
                // creation time, a throttle writes 2, and any other exception writes 1. A failed
                // task with a null exception writes nothing.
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
                // The task is returned unchanged so that later continuations see the same result.
                task
            }

            else -> {
                // The else tag removes the entry for the payload key under the deduplicator's
                // lock, then passes the task through.
                val deduplicator = target as RequestDeduplicator
                val firebaseOptions = payload as String
                synchronized(deduplicator) {
                    deduplicator.getTokenRequests.remove(firebaseOptions)
                    task
                }
            }
        }
    }

    /**
     * The snapshot is cached as a completed task under the store's lock, and a separate completed
     * task with the same snapshot is returned.
     */
    override fun then(it: Void?): Task<Any?> {
        val topic = target as ConfigStore
        val response = payload as ConfigSnapshot

        synchronized(topic) {
            topic.cachedTask = Tasks.forResult(response)
        }
        return Tasks.forResult<Any?>(response)
    }

    override fun attachCompleter(input: FutureCompleter): Any {
        return when (tag) {
            13 -> {
                val formattedUnit = JobKey
                val corContent = target as CoroutineContext

                // The context must contain a job under JobKey. Without one, the cast of null to a
                // non-null type throws before anything is attached.
                val parent = corContent[formattedUnit] as JobHandle
                val parentListener = JobCancellingListener(parent, 0)
                val directExecutor = ImmediateExecutor.INSTANCE
                val future = input.future
                if (future != null) {
                    future.addListener(parentListener, directExecutor)
                }

                // The listener on the completer's future is attached first. The coroutine running
                // the payload function with the completer is launched in a scope built from the
                // same context.
                val scope = CoroutineBuilders.scopeOf(corContent)
                CoroutineBuilders.launch(
                    scope, null, StartMode.DEFAULT,
                    FutureLaunchBlock(payload as Function2<*, *, *>, input, null), 1
                )
            }

            else -> {
                // One AtomicBoolean is shared by the listener on the completer's future and the
                // task run on the target executor. The listener is attached before the task is
                // submitted.
                val completionState = AtomicBoolean(false)
                val inputResolver = CancellationFlagSetter(completionState, 1)
                val directExecutor = ImmediateExecutor.INSTANCE
                val inputFuture = input.future
                if (inputFuture != null) {
                    inputFuture.addListener(inputResolver, directExecutor)
                }
                (target as Executor).execute(
                    CompleterTask(
                        completionState, input,
                        payload as Function0<*>
                    )
                )
                Unit
            }
        }
    }


    override fun create(params: ComponentLookup): Any {
        return when(tag) {
            1 -> {
                val context = params.get(Context::class.java) as Context
                // The entry's value is chosen by the payload dispatcher's tag. A null
                // applicationInfo gives an empty string; for example, targetSdkVersion 34 gives
                // "34".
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
                        // Features are checked in a fixed order, so a device reporting both
                        // television and watch yields "tv". Embedded is only checked from API 26,
                        // and no match gives an empty string.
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
                        // A null installer name gives an empty string; otherwise the name is
                        // passed through safeValue.
                        if (installerPackageName != null) FirebaseCommonRegistrar.safeValue(installerPackageName) else ""
                    }
                }
                VersionEntry(target as String, s)
            }

            else -> {
                // The factory runs inside a Trace section named by target. endSection is in
                // finally, so sections stay balanced even when create throws.
                val tag = target as String
                val runnable = payload as ComponentSpec
                try {
                    Trace.beginSection(tag)
                    runnable.factory.create(params)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    override fun execute(): Any? {
        return when (tag) {
            6 -> {
                val eventStore = (target as EventUploader).eventStore as TaskQueue
                val eventIds = payload as Iterable<*>
                // Tag 6 deletes the listed event ids in one statement. An empty id list skips the
                // SQL entirely.
                if (eventIds.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + TaskQueue.toIdList(eventIds)
                    eventStore.getDatabase().compileStatement(sql).execute()
                }
                null
            }
            else -> {
                // The else tag records each entry's count as dropped with reason INVALID_PAYLOD
                // under the entry's key.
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
