// Branches of app/actions/ActionRunnable.kt (run) moved here verbatim: every kind but 8 and 14. They reach
// library internals under obfuscated names: Firebase Performance (0, 1, 3), Room (2), androidx.core fonts (4),
// datatransport JobInfoSchedulerService (5), Firebase components Deferred/Lazy set providers (6, 7),
// Firebase Crashlytics/Common executors and tasks (9, 10, 12), preferences writer (11), InMobi SDK (13, 15-28, else).

            0 -> {
                // Kind 0 opens the private preferences file lazily. It is skipped when preferences
                // are already set or no context is given, so repeat runs never reopen it.
                val viewModel = target as UsageViewModel
                val context = argument as Context?
                if (viewModel.sharedPreferences == null && context != null) {
                    viewModel.sharedPreferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }

            1 -> {
                val trace = target as AppStartTrace
                // Kind 1 builds the record from the argument and passes it, tagged
                // FOREGROUND_BACKGROUND, to a call on the trace's member.
                trace.b.c((argument as TraceBuilder).build() as PerfTraceRecord, ProcessState.FOREGROUND_BACKGROUND)
            }

            2 -> {
                val task = target as Runnable
                val releaser = argument as DbReleaser
                // The releaser runs in finally, so it is released even when the task throws; the
                // exception still propagates to the caller.
                try {
                    task.run()
                } finally {
                    releaser.release()
                }
            }

            3 -> {
                val registry = target as TraceRegistry
                val event = argument as TraceEvent
                registry.log(event.metric, event.processState)
            }

            4 -> (target as FontRequestCallback).onTypefaceLoaded(argument as Typeface)

            /**
             * Passing false to jobFinished tells the job scheduler not to reschedule this job.
             */
            5 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)

            6 -> {
                val deferred = target as DeferredAnalytics
                val provider = argument as Provider<Any?>
                // The delegate must still be the EMPTY_PROVIDER sentinel, so a second provide
                // attempt throws IllegalStateException.
                if (deferred.delegate !== DeferredAnalytics.EMPTY_PROVIDER) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The handler is taken out and the delegate swapped under the lock. The handler is
                // then called outside the lock with the new provider.
                val handler = synchronized(deferred) {
                    val pending = deferred.handler
                    deferred.handler = null
                    deferred.delegate = provider
                    pending
                }
                handler.handle(provider)
            }

            7 -> {
                val collection = target as ProviderCollection
                val provider = argument as Provider<Any?>
                // After the values are resolved, the provider is resolved at once with get and its
                // result is added instead.
                synchronized(collection) {
                    // Before the values are resolved, keep the provider itself.
                    if (collection.values == null) {
                        collection.providers.add(provider)
                    } else {
                        collection.values.add(provider.get())
                    }
                }
            }

            9 -> {
                val config = target as ThreadConfig
                // The priority and the StrictMode policy are set on the calling thread before the
                // argument runs. Both remain in force on that thread after run returns.
                Process.setThreadPriority(config.threadPriority)
                val policy = config.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
            }

            10 -> {
                val callable = target as Callable<*>
                val future = (argument as OnboardingListener).future as TaskCompletionSource2
                // The callable's result or its Exception completes the completion source. Errors
                // are not caught and propagate to the caller.
                try {
                    future.setResult(callable.call())
                } catch (e: Exception) {
                    future.setException(e)
                }
            }

            /**
             * Kind 11 writes false under the key given as the argument.
             */
            11 -> (target as PreferenceWriter).putBoolean(argument as String, false)

            12 -> {
                val pending = target as PendingResult
                (pending.sink as ResultSink).deliver(pending.key as String, argument as List<Any?>)
            }

            /**
             * Kind 13 and kinds 15 onward each hand target and argument to a single static call.
             */
            13 -> InMobiBanner.a(target as InMobiBanner, argument as Function0<Unit>)

            15 -> C1_2.a(target as C1_2, argument as InMobiAudio)

            16 -> C7_2.a(target as C7_2, argument as md)

            17 -> G6_2.a(target as G6_2, argument as Context)

            18 -> I0_2.a(target as P7_2, argument as Q0_2)

            19 -> Ic.a(target as Ic, argument)

            20 -> Mc.a(target as Mc, argument as String)

            21 -> Mc.a(target as Mc, argument as B1_2)

            22 -> Mc.a(target as Mc, argument as ByteArray)

            23 -> Mc.a(target as Mc, argument as AdMetaInfo)

            24 -> Mc.a(target as Mc, argument as rc)

            25 -> N3_2.a(target as LinkedHashMap<*, *>, argument as Context)

            26 -> N3_2.b(target as WindowInsets, argument as Context)

            27 -> N3_2.a(target as Int?, argument as Context)

            28 -> Q0_2.a(target as Q0_2, argument as rc)

            else -> Q0_2.a(target as Q0_2, argument as JSONObject)

