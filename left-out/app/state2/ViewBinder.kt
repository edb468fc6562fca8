// Left out of app/state2/ViewBinder.kt (first commit): library internals merged into this class under
// obfuscated names (imports: actor.ActorCompletion, actor.MessageConsumer, actor.UndeliveredHandler, androidx.fragment.app.q_2, androidx.work.impl.WorkDatabase_Impl, binding.SchedulerSource, callbacks.TimeoutHandlerCallback, connection.ConnectionHelper, emoji.EmojiEntry, emoji.EmojiNode, emojidata.EmojiTable, engine.ActiveReference, engine.ActiveThreadFactory, engine.CachedResource, engine.ResourceKey, engine.ResourceReleaseListener, factory.InstanceFactory, persistence.EventRecordStore, provider.InstanceSource, scheduling.UploadInitializer, scheduling.UploadScheduler, service.SessionConnection, support.PurchaseHelper, sync.MessageCounter, synchronization.StoreGuard, tasks.BackgroundTask, v4.TimeoutCallback, v4.TimeoutRecord, v4.TransientBar, validation.Arguments).

// lines 96-142: constructors (scope, onComplete, onUndeliveredElement, consumeMessage) [androidx.datastore SimpleActor], (WorkDatabase_Impl) [androidx.work Dao_Impl], (Int) [Material SnackbarManager handler / Glide ActiveResources]
    constructor(
        scope: CoroutineScope,
        onComplete: q_2,
        onUndeliveredElement: UndeliveredHandler,
        consumeMessage: MessageConsumer
    ) {
        rootView = scope
        radioButton1 = consumeMessage
        // textView2 is a Channel with UNLIMITED capacity, so sending to it never waits for room,
        // and textView3 receives a MessageCounter built from 19.
        textView2 = Channel<Any?>(Channel.UNLIMITED)
        textView3 = MessageCounter(19)
        // The completion handler is attached only when the scope's context carries a Job. With no
        // Job the safe call skips it, and nothing runs when the scope ends.
        scope.coroutineContext[Job]?.invokeOnCompletion(ActorCompletion(onComplete, this, onUndeliveredElement))
    }

    /**
     * rootView keeps the database, and the other three fields hold statement objects built over
     * the same database. They differ only in the Int passed with it.
     */
    constructor(database: WorkDatabase_Impl) {
        rootView = database
        radioButton1 = EntityInsertAdapter(database, 4)
        textView2 = StatementHolder(database, 2)
        textView3 = StatementHolder(database, 3)
    }

    /**
     * The value of i selects one of two setups. 10 builds the main-thread timeout state used by
     * instance, cancelRecord, pauseTimeout, restoreTimeout and scheduleRemoval. Any other value
     * builds the reference-tracking state used by activate and cleanupActiveReference.
     */
    constructor(i: Int) {
        when (i) {
            10 -> {
                // This plain object is the lock that pauseTimeout and restoreTimeout synchronize
                // on.
                rootView = Any()
                // The handler is bound to the main looper, so the delayed messages that
                // scheduleRemoval posts are handled on the main thread by the
                // TimeoutHandlerCallback.
                radioButton1 = Handler(Looper.getMainLooper(), TimeoutHandlerCallback(this, 1))
            }
            else -> {
                // All three fields are assigned before execute hands this to the executor's
                // thread. If they were set afterwards, the task could start while they are still
                // unset.
                val executor = Executors.newSingleThreadExecutor(ActiveThreadFactory(0))
                radioButton1 = HashMap<Any?, Any?>()
                // activate passes this queue to every ActiveReference it creates.
                textView2 = ReferenceQueue<Any?>()
                rootView = executor
                executor.execute(BackgroundTask(this, 2))
            }
        }
    }


// lines 145-147: lines of constructor(context: Context): fields from the IAP library internals PurchaseHelper, ConnectionHelper, org.chromium.net.b_2
        radioButton1 = PurchaseHelper(24)
        textView2 = ConnectionHelper(context, 2)
        textView3 = org.chromium.net.b_2(context)

// lines 150-157: constructor(backgroundDispatcher) [Firebase Sessions SessionLifecycleClient]
    constructor(backgroundDispatcher: CoroutineContext) {
        rootView = backgroundDispatcher
        // The deque holds at most 20 messages. Once 20 are waiting, enqueueMessage's offer returns
        // false and the message is dropped with a log line, and the caller never blocks.
        textView2 = LinkedBlockingDeque<Message>(20)
        textView3 = SessionConnection(this, 3)
    }


// lines 171-393: constructor(typeface, table) [androidx.emoji2 MetadataRepo] and activate/cleanupActiveReference [Glide ActiveResources], cancelRecord/isCurrentRecord/pauseTimeout/restoreTimeout/scheduleRemoval/flushPending [Material SnackbarManager], get() [Datatransport WorkInitializer factory], enqueueMessage/sendMessageToSession [Firebase Sessions]
    constructor(typeface: Typeface, table: EmojiTable) {
        // Builds a lookup from a flat binary table. radioButton1 gets two chars per entry for its
        // codepoint, and every entry is inserted into the EmojiNode tree kept in textView2.
        textView3 = typeface
        rootView = table
        textView2 = EmojiNode(1024)
        // Field 6 of the table is the metadata vector; its length sizes the char array
        val listOffset = table.fieldOffset(6)
        val listLength: Int
        if (listOffset != 0) {
            val vectorPosition = listOffset + table.position
            // The field stores a relative offset. Adding the int read at vectorPosition to
            // vectorPosition gives the vector's absolute start, and its first int is the element
            // count. Example: a field at position 100 holding 40 puts the vector at 140.
            val vectorStart = (table.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            listLength = (table.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            // An offset of 0 means the field is absent. This yields a zero-length array, and the
            // loop below then does no work.
            listLength = 0
        }
        // Character.toChars writes a codepoint as one char or as a surrogate pair, so each entry
        // gets two slots starting at index*2. Example: 3 entries give a 6-char array, and entry 2
        // writes at offsets 4 and 5.
        radioButton1 = CharArray(listLength * 2)
        val countOffset = table.fieldOffset(6)
        val count: Int
        if (countOffset != 0) {
            val vectorPosition = countOffset + table.position
            val vectorStart = (table.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            count = (table.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            count = 0
        }
        for (index in 0 until count) {
            val entry = EmojiEntry(this, index)
            val idItem = entry.readItem()
            val idOffset = idItem.fieldOffset(4)
            // The id field holds the codepoint itself at its position, not an offset. When the
            // field is absent, codepoint 0 is written.
            val codepoint = if (idOffset != 0) (idItem.buffer as ByteBuffer).getInt(idOffset + idItem.position) else 0
            Character.toChars(codepoint, radioButton1 as CharArray, index * 2)
            val lengthItem = entry.readItem()
            val lengthOffset = lengthItem.fieldOffset(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val vectorPosition = lengthOffset + lengthItem.position
                val vectorStart = (lengthItem.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                codepointsLength = (lengthItem.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            // An entry whose codepoint vector is missing or empty gives a length of 0 and fails
            // this check with the given message.
            Arguments.check("invalid metadata codepoint length", codepointsLength > 0)
            val endItem = entry.readItem()
            val endOffset = endItem.fieldOffset(16)
            val endLength: Int
            if (endOffset != 0) {
                val vectorPosition = endOffset + endItem.position
                val vectorStart = (endItem.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                endLength = (endItem.buffer as ByteBuffer).getInt(vectorStart)
            } else {
                endLength = 0
            }
            // The entry is inserted over the range 0 to lastIndex, read from the same vector
            // field. Example: an entry with one codepoint gives the range 0 to 0.
            val lastIndex = endLength - 1
            (textView2 as EmojiNode).put(entry, 0, lastIndex)
        }
    }

    /**
     * Synchronized on this, as is the map removal in cleanupActiveReference, so the two never
     * change radioButton1 at the same time.
     */
    @Synchronized
    fun activate(key: ResourceKey, resource: CachedResource) {
        val reference = ActiveReference(key, resource, textView2 as ReferenceQueue<Any?>)
        // put returns any reference already stored for this key. That older reference has its
        // resource dropped and is cleared, so only the newest reference per key keeps a resource.
        val previous = (radioButton1 as HashMap<Any?, Any?>).put(key, reference) as ActiveReference?
        if (previous != null) {
            previous.resource = null
            previous.clear()
        }
    }

    /**
     * Returns false and changes nothing when the record's callback reference yields null.
     * Otherwise it removes the record's pending timeout messages and sends message 1, with the
     * event as arg1 and the callback's target as obj, to TransientBar.handler.
     */
    fun cancelRecord(record: TimeoutRecord, event: Int): Boolean {
        val callback = record.callback.get() as TimeoutCallback?
        if (callback != null) {
            (radioButton1 as Handler).removeCallbacksAndMessages(record)
            val handler = TransientBar.handler
            handler.sendMessage(handler.obtainMessage(1, event, 0, callback.target))
            return true
        }
        return false
    }

    fun cleanupActiveReference(reference: ActiveReference) {
        // Only cacheable references that still hold a resource are handed back to the listener
        val resource = synchronized(this) {
            (radioButton1 as HashMap<Any?, Any?>).remove(reference.key)
            // The map entry is removed under the lock in every case, even when the early returns
            // then skip the listener.
            if (!reference.isCacheable) return
            reference.resource ?: return
        }
        // The listener is notified after the synchronized block ends, so its work never runs while
        // this instance's lock is held.
        val released = CachedResource(resource, true, false, reference.key, textView3 as ResourceReleaseListener)
        (textView3 as ResourceReleaseListener).onResourceReleased(reference.key, released)
    }

    /**
     * This is an identity check. It is true only when a current record exists and its callback
     * reference yields exactly this callback, so a null argument or a collected callback gives
     * false.
     */
    fun isCurrentRecord(callback: TimeoutCallback?): Boolean {
        val current = textView2 as TimeoutRecord?
        return current != null && callback != null && current.callback.get() === callback
    }

    override fun get(): Any {
        // get() is called on each of the four sources every time, and the results are passed to a
        // new UploadInitializer.
        val executor = (rootView as InstanceSource).get() as Executor
        val eventStore = (radioButton1 as InstanceSource).get() as EventRecordStore
        val scheduler = (textView2 as SchedulerSource).get() as UploadScheduler
        val guard = (textView3 as InstanceSource).get() as StoreGuard
        return UploadInitializer(executor, eventStore, scheduler, guard)
    }

    fun pauseTimeout(callback: TimeoutCallback?) {
        // Locks rootView, the same object restoreTimeout uses, so pausing and restoring the
        // current record never interleave.
        synchronized(rootView!!) {
            if (isCurrentRecord(callback)) {
                val current = textView2 as TimeoutRecord
                // A second pause finds paused already set and leaves the handler alone. Removing
                // the record's messages stops its pending timeout.
                if (!current.paused) {
                    current.paused = true
                    (radioButton1 as Handler).removeCallbacksAndMessages(current)
                }
            }
        }
    }

    fun enqueueMessage(messageToEnqueue: Message) {
        val messagesQueue = textView2 as LinkedBlockingDeque<Message>
        // offer never blocks. On a full deque it returns false and the message is dropped.
        if (messagesQueue.offer(messageToEnqueue)) {
            Log.d(
                "SessionLifecycleClient",
                "Queued message ${messageToEnqueue.what}. Queue size ${messagesQueue.size}"
            )
        } else {
            Log.d("SessionLifecycleClient", "Failed to enqueue message ${messageToEnqueue.what}. Dropping.")
        }
    }

    fun restoreTimeout(callback: TimeoutCallback?) {
        synchronized(rootView!!) {
            if (isCurrentRecord(callback)) {
                val current = textView2 as TimeoutRecord
                // Only a paused current record is rescheduled. scheduleRemoval then starts the
                // full delay again, not the time that was left when it was paused.
                if (current.paused) {
                    current.paused = false
                    scheduleRemoval(current)
                }
            }
        }
    }

    fun scheduleRemoval(token: TimeoutRecord) {
        var duration = token.duration
        // -2 never times out; -1 and other non-positive values use the default short and long delays
        if (duration == -2) {
            return
        }
        if (duration <= 0) {
            // Example: -1 becomes 1500 ms, while 0 or -5 become 2750 ms. -2 has already returned
            // before anything was sent, and 4000 is used unchanged.
            duration = if (duration == -1) 1500 else 2750
        }
        val handler = radioButton1 as Handler
        // Removing the token's earlier messages first leaves at most one timeout pending per
        // record, so rescheduling restarts the clock.
        handler.removeCallbacksAndMessages(token)
        handler.sendMessageDelayed(
            Message.obtain(handler, 0, token),
            duration.toLong()
        )
    }

    fun sendMessageToSession(message: Int) {
        // The deque is drained into this list and the new message is appended. The coroutine then
        // works on a private list while the deque starts empty.
        val currentQueue = ArrayList<Message>()
        (textView2 as LinkedBlockingDeque<Message>).drainTo(currentQueue)
        //This message should only contain a message.what, therefore we give 0 to arg1 and arg2.
        val msg = Message.obtain(null, message, 0, 0)
        currentQueue.add(msg)
        // The dedupe and re-enqueue run on rootView's context, so this method returns right after
        // draining. Example: codes 1 at t10, 2 at t20 and 1 at t30 are re-queued as 2 at t20, then
        // 1 at t30.
        CoroutineScope(rootView as CoroutineContext).launch {
            // Keeps only the latest message of each code, in the order they were sent
            currentQueue.map { it.what }.distinct()
                .mapNotNull { findLatestMessage(this@ViewBinder, currentQueue, it) }
                .sortedBy { it.`when` }
                .forEach { enqueueMessage(it) }
        }
    }

    // Promotes the pending record to the current one and asks its view to show
    fun flushPending() {
        // Returns without change when no record is pending.
        val pending = textView3 as TimeoutRecord? ?: return
        textView2 = pending
        textView3 = null
        val callback = pending.callback.get() as TimeoutCallback?
        if (callback != null) {
            val handler = TransientBar.handler
            handler.sendMessage(handler.obtainMessage(0, callback.target))
            return
        }
        // If the pending record's callback was already collected, the current slot is cleared
        // again so the record does not stay current.
        textView2 = null
    }


// lines 493-518: companion members instance [SnackbarManager.getInstance] and findLatestMessage [Firebase Sessions]
        @JvmStatic
        var instance: ViewBinder? = null
            get() {
                // On first read, the shared instance is created with the timeout setup selected by
                // 10, and later reads return that same object.
                if (field == null) {
                    field = ViewBinder(10)
                }
                return field
            }

        @JvmStatic
        fun findLatestMessage(
            client: ViewBinder,
            messageQueue: ArrayList<Message>,
            messageWhatEquals: Int
        ): Message? {
            // The fold keeps, among the messages whose what matches, the one with the largest
            // when. Because the comparison is strict, a tie keeps the earlier message, and no
            // match returns null.
            return messageQueue.fold(null) { acc: Message?, message: Message ->
                if (message?.what == messageWhatEquals && (acc == null || acc.`when` < message.`when`)) message else acc
            }
        }

