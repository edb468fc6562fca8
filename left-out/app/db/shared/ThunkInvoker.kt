// From src/main/java/app/db/shared/ThunkInvoker.kt, class ThunkInvoker(target, branch): () -> Any?.
// Branches of its `when (branch)` that reach only library internals under obfuscated names:
// 4 savedstate Recreator (SavedStateOwner/SavedStateObserver, lifecycle.a), 5 sqlite-framework open-helper factory (Q0, B1),
// 12 androidx.lifecycle (X_2/k0_2), 14-15 WorkManager (g1, p1, j1: continuation enqueue, rescheduleEligibleWork),
// 16/20/21 kotlinx.serialization descriptors (g9, i9, J4, k9), 23 NavBackStackEntry.savedStateHandle (s0, C5, v0, z4),
// 24 NavHostFragment.navController creation (NavHostController internals, d0, s0, a.a_2), 25 s0.k, else NavDeepLink (s0.u_2).

// branch 4
            4 -> {
                // Branch 4 builds a new SavedStateObserver around the same owner, passes it to
                // owner.lifecycle.a, then returns Unit.
                val owner = target as SavedStateOwner
                owner.lifecycle.a(
                    SavedStateObserver(
                        owner
                    )
                )
                return Unit
            }

// branch 5
            5 -> {
                val config = target as Q0.h_2
                val openHelper: SQLiteOpenHelper
                // A path under config.a's noBackupFilesDir is used only when config.b is non-null
                // and config.d is true; otherwise config.b goes through unchanged, null included.
                if (config.b != null && config.d) {
                    val absolutePath = File(config.a.noBackupFilesDir, config.b).absolutePath
                    // Each path builds its own B1.d_2(5), so calls share no instance.
                    val databaseCallback = B1.d_2(5)
                    val callback = config.c
                    val allowDataLoss = config.e
                    openHelper = Q0.g_2(
                        config.a,
                        absolutePath,
                        databaseCallback,
                        callback,
                        allowDataLoss
                    )
                } else {
                    val databaseCallback = B1.d_2(5)
                    val name = config.b
                    val allowDataLoss = config.e
                    openHelper = Q0.g_2(
                        config.a,
                        name,
                        databaseCallback,
                        config.c,
                        allowDataLoss
                    )
                }
                // Write-ahead logging follows config.g on whichever helper was built, and that
                // helper is returned to the caller.
                openHelper.setWriteAheadLoggingEnabled(config.g)
                return openHelper
            }

// branch 12
            12 -> return androidx.lifecycle.X_2.e(target as androidx.lifecycle.k0_2)

// branch 14
            14 -> {
                val continuation = target as g1.m_2
                var z = false
                // Comparing a copy leaves continuation.d itself unchanged while the ids are
                // checked.
                val hashSet = HashSet<String>()
                hashSet.addAll(continuation.d)
                val allIds = g1.m_2.h0(continuation)
                val iterator = hashSet.iterator()
                // A prerequisite that is also one of this continuation's own ids means a cycle
                while (true) {
                    if (!iterator.hasNext()) {
                        hashSet.removeAll(continuation.d)
                        z = false
                        break
                    }
                    if (allIds.contains(iterator.next())) {
                        z = true
                        break
                    }
                }
                // If any id from continuation.d also appears in the result of g1.m_2.h0, this
                // throws IllegalStateException naming the continuation, and nothing is written.
                // With d = {A} and ids {A, B} it throws; with d = {C} it continues.
                if (z) {
                    throw IllegalStateException("WorkContinuation has cycles (" + continuation + ")")
                }
                val workManager = continuation.a
                val workDatabase = workManager.c
                val configuration = workManager.b
                // workDatabase.c() runs before the try and workDatabase.q() runs in finally, so
                // q() runs even when p1.f_2.b or p1.b_2.a throws; workDatabase.v() is reached only
                // when both succeed.
                workDatabase.c()
                var needsScheduling = false
                try {
                    p1.f_2.b(workDatabase, configuration, continuation)
                    needsScheduling = p1.b_2.a(continuation)
                    workDatabase.v()
                } finally {
                    workDatabase.q()
                }
                // Scheduling runs only when p1.b_2.a returned true, and only after the finally
                // block has finished.
                if (needsScheduling) {
                    g1.g_2.b(configuration, workManager.c, workManager.e)
                }
                return Unit
            }

// branch 15
            15 -> {
                val workManager = target as g1.r_2
                val context = workManager.a
                // On SDK 34 and above an extra cancelAll() runs before the JobScheduler pass
                // below.
                if (Build.VERSION.SDK_INT >= 34) {
                    j1.a_2.b(context).cancelAll()
                }
                // getSystemService with "jobscheduler" yields the platform JobScheduler, or null
                // where the service is missing; the nullable cast keeps that null.
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val pendingJobs = j1.c_2.d(context, jobScheduler)
                // A null or empty result from j1.c_2.d skips the loop; otherwise each returned
                // job's id is passed to j1.c_2.c.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    val iterator = pendingJobs.iterator()
                    while (iterator.hasNext()) {
                        j1.c_2.c(jobScheduler, (iterator.next() as JobInfo).getId())
                    }
                }
                val workDatabase = workManager.c
                val workSpecDao = workDatabase.C()
                val database = workSpecDao.a_5
                database.b()
                val resetStatement = workSpecDao.m
                // The statement is acquired before the inner calls and released in the outer
                // finally, so it is handed back even when acquire.a() or the database calls throw.
                val acquire = resetStatement.acquire()
                try {
                    // Same ordering as branch 14: c() comes first, v() runs only after acquire.a()
                    // succeeds, and q() always runs in finally.
                    database.c()
                    try {
                        acquire.a()
                        database.v()
                    } finally {
                        database.q()
                    }
                } finally {
                    resetStatement.release(acquire)
                }
                // Same scheduling call as at the end of branch 14, but made here unconditionally.
                g1.g_2.b(workManager.b, workDatabase, workManager.e)
                return Unit
            }

// branch 16
            16 -> {
                val polymorphicSerializer = target as g9.e_2
                // Passes DispatchLambda kind 13 as the builder, which adds the "type" and "value"
                // elements; the resulting descriptor is then wrapped together with
                // polymorphicSerializer.a.
                val descriptor = J4.b_2.e(
                    "kotlinx.serialization.Polymorphic", i9.c_2.k, arrayOf<i9.g_2>(),
                    DispatchLambda(polymorphicSerializer, 13)
                )
                return i9.b_2(descriptor, polymorphicSerializer.a)
            }

// branch 20
            20 -> {
                val descriptor = target as i9.h_2
                // Passes the descriptor together with its own k field to k9.d0_2.e.
                return k9.d0_2.e(descriptor, descriptor.k)
            }

// branch 21
            21 -> {
                // Builds a descriptor named kotlin.Unit whose builder is DispatchLambda kind 18,
                // which copies the target's b into the builder.
                return J4.b_2.e(
                    "kotlin.Unit", i9.l_2.n, arrayOf<i9.g_2>(),
                    DispatchLambda(target as g9.a_2, 18)
                )
            }

// branch 23
            23 -> {
                val entryState = (target as s0.h_2).h
                // Two guards run in order: the first throws while entryState.i is false, the
                // second once entryState.j_2.d is DESTROYED.
                if (!entryState.i) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle until it is added to the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry reaches the CREATED state).")
                }
                if (entryState.j_2.d == Lifecycle.State.DESTROYED) {
                    throw IllegalStateException("You cannot access the NavBackStackEntry's SavedStateHandle after the NavBackStackEntry is destroyed.")
                }
                // The value read from entryState.m is cast to the factory that, with entryState.a,
                // builds the provider.
                val factory = entryState.m.value as androidx.lifecycle.g0_2
                val provider = C5.b_2.j(entryState.a, factory)
                val modelClass = v0.b_2::class
                var qualifiedName = z4.b_2.m(modelClass)
                // Kotlin gives no qualified name for local and anonymous classes, which is the
                // case this throw covers.
                if (qualifiedName == null) {
                    throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                }
                // The lookup key is this prefix plus the qualified name; for a class a.B the key
                // is "androidx.lifecycle.ViewModelProvider.DefaultKey:a.B".
                qualifiedName = "androidx.lifecycle.ViewModelProvider.DefaultKey:".plus(qualifiedName)
                return ((provider.a as com.google.firebase.messaging.r_2).h(qualifiedName, modelClass) as v0.b_2).b
            }

// branch 24
            24 -> {
                val navHostFragment = target as NavHostFragment
                val context = navHostFragment.getContext()
                // getContext() is null before the fragment is attached, so creating the controller
                // earlier throws.
                if (context == null) {
                    throw IllegalStateException("NavController cannot be created before the fragment is attached")
                }
                val navController: NavController = NavHostController(context)
                val direction = navController.b
                // The lifecycle observer moves from the previous owner to this fragment only when
                // the owner differs; the same fragment again leaves the registrations as they are.
                if (navHostFragment != direction.m) {
                    val owner = direction.m
                    val observer = direction.q
                    owner?.lifecycle?.b(observer)
                    direction.m = navHostFragment
                    navHostFragment.lifecycle.a(observer)
                }
                val viewModelStore = navHostFragment.viewModelStore
                if (direction.n != a.a_2.r(viewModelStore)) {
                    // Changing the ViewModelStore is refused once direction.f holds entries, so
                    // the store must be in place before a graph is set.
                    if (!direction.f.isEmpty()) {
                        throw IllegalStateException("ViewModelStore should be set before setGraph call")
                    }
                    direction.n = a.a_2.r(viewModelStore)
                }
                val navigatorProvider = direction.r
                val selectedNavItem = navHostFragment.requireContext()
                val childFragmentManager = navHostFragment.getChildFragmentManager()
                navigatorProvider.a(DialogFragmentNavigator(selectedNavItem, childFragmentManager))
                val requireContext = navHostFragment.requireContext()
                val childFragmentManager1 = navHostFragment.getChildFragmentManager()
                val id = navHostFragment.getId()
                // A fragment id of 0 or -1 is replaced by the fixed fallback container id; any
                // other id is used as it is.
                val containerId = if (id != 0 && id != -1) id else 2131362606
                navigatorProvider.a(FragmentNavigator(requireContext, childFragmentManager1, containerId))
                // Restore the controller state saved by an earlier instance of this fragment
                val savedState = navHostFragment.savedStateRegistry.a("android-support-nav:fragment:navControllerState")
                if (savedState != null) {
                    // The saved bundle gets the context's class loader before any value is read
                    // from it.
                    savedState.classLoader = context.classLoader
                    direction.d = if (savedState.containsKey("android-support-nav:controller:navigatorState")) {
                        d0.b_2.P(savedState, "android-support-nav:controller:navigatorState")
                    } else {
                        null
                    }
                    // Each key is optional; a missing key sets the matching field to null rather
                    // than keeping an older value.
                    direction.e = if (savedState.containsKey("android-support-nav:controller:backStack")) {
                        (d0.b_2.Q(savedState, "android-support-nav:controller:backStack") as List<Bundle>).toTypedArray()
                    } else {
                        null
                    }
                    val backStackMap = direction.l
                    backStackMap.clear()
                    // The id map is filled only when both keys exist. Pairs are matched by index
                    // and an empty string is stored as null, so dest ids [5, 7] with ids ["", "x"]
                    // give 5 to null and 7 to "x".
                    if (savedState.containsKey("android-support-nav:controller:backStackDestIds")) {
                        if (savedState.containsKey("android-support-nav:controller:backStackIds")) {
                            val intArray = savedState.getIntArray("android-support-nav:controller:backStackDestIds")
                            // A key that is present but holds no value of the requested type leads
                            // to g1.t_2.X with the key name, then a NullPointerException.
                            if (intArray == null) {
                                g1.t_2.X("android-support-nav:controller:backStackDestIds")
                                throw NullPointerException()
                            }
                            val stringArrayList = savedState.getStringArrayList("android-support-nav:controller:backStackIds")
                            if (stringArrayList == null) {
                                g1.t_2.X("android-support-nav:controller:backStackIds")
                                throw NullPointerException()
                            }
                            var i4 = 0
                            for (destId in intArray) {
                                val i5 = i4 + 1
                                direction.k.put(destId, if (stringArrayList.get(i4) != "") stringArrayList.get(i4) else null)
                                i4 = i5
                            }
                        }
                    }
                    if (savedState.containsKey("android-support-nav:controller:backStackStates")) {
                        val stringArrayList2 = savedState.getStringArrayList("android-support-nav:controller:backStackStates")
                        if (stringArrayList2 == null) {
                            g1.t_2.X("android-support-nav:controller:backStackStates")
                            throw NullPointerException()
                        }
                        // A saved id is kept only if its own "backStackStates:<id>" entry exists,
                        // and ids without one are skipped. Each Bundle in that list becomes one
                        // s0.i_2 in the deque, in list order.
                        val iterator = stringArrayList2.iterator()
                        while (iterator.hasNext()) {
                            val stateId = iterator.next() as String
                            if (d0.b_2.J(savedState, "android-support-nav:controller:backStackStates:${stateId}")) {
                                val states = d0.b_2.Q(savedState, "android-support-nav:controller:backStackStates:${stateId}") as List<Bundle>
                                val deque = ArrayDeque<s0.i_2>(states.size)
                                for (state in states) {
                                    deque.add(s0.i_2(state))
                                }
                                backStackMap.put(stateId, deque)
                            }
                        }
                    }
                    // When the key is absent the two reads give false and true, which yields null
                    // and then false; when the key is present, the stored boolean is used.
                    navController.e = (if (!savedState.getBoolean("android-support-nav:controller:deepLinkHandled", false) && savedState.getBoolean("android-support-nav:controller:deepLinkHandled", true)) {
                        null
                    } else {
                        savedState.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                    }) ?: false
                }

                // The restored values are read before this controller's provider is registered
                // under the same key.
                navHostFragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:navControllerState",
                    SavedStateProviderLambda(navController, 2)
                )
                val savedState2 = navHostFragment.savedStateRegistry.a("android-support-nav:fragment:graphId")
                if (savedState2 != null) {
                    // A saved graph id replaces navHostFragment.c and takes precedence over the id
                    // in the fragment arguments read below.
                    navHostFragment.c = savedState2.getInt("android-support-nav:fragment:graphId")
                }
                navHostFragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:graphId",
                    SavedStateProviderLambda(navHostFragment, 3)
                )
                val graphId = navHostFragment.c
                val navInflater = navController.h
                // A non-zero c inflates that graph with no start arguments. Otherwise the
                // "graphId" argument is used with the "startDestinationArgs" bundle, and if both
                // are 0 no graph is set here.
                if (graphId != 0) {
                    direction.q(
                        (navInflater.getValue() as s0.A_2).b(graphId), null
                    )
                } else {
                    val arguments = navHostFragment.getArguments()
                    val graphIdArg = if (arguments != null) {
                        arguments.getInt("android-support-nav:fragment:graphId")
                    } else {
                        0
                    }
                    val bundle = if (arguments != null) {
                        arguments.getBundle("android-support-nav:fragment:startDestinationArgs")
                    } else {
                        null
                    }
                    if (graphIdArg != 0) {
                        direction.q(
                            (navInflater.getValue() as s0.A_2).b(graphIdArg), bundle
                        )
                    }
                }
                // The controller is returned even when no graph was set.
                return navController
            }

// branch 25
            25 -> {
                (target as s0.k).invoke()
                // The target's own result is dropped; this branch always returns Unit.
                return Unit
            }

// branch else
            else -> {
                val uriPattern = target as String
                // The string target is the URI pattern; the two remaining arguments are passed as
                // null.
                return s0.u_2(uriPattern, null, null)
            }
// branches 0 (Room SharedSQLiteStatement: SharedStatement.kt, itself outside the build) and 1 (androidx.sqlite driver o1.c_2, open ":memory:")
            0 -> return (target as SharedStatement).createStatement()
            /**
             * Passes SQLite's in-memory database name, which names no file on disk.
             */
            1 -> return (target as o1.c_2).d(":memory:")

