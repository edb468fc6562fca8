// Cases of app/listeners/NativeAdLambda.kt (invoke) moved here verbatim: 10 (kotlinx.coroutines Android
// HandlerContext cancellation), 11 (webview messaging emitter), 13 and else (androidx.navigation NavOptions /
// NavBackStackEntry internals) - library internals under obfuscated names.

            10 -> {
                val cause = p1 as Throwable?
                val context = arg1 as CoroutineContext2
                val runnableFile = arg2 as DispatchedRunnable
                // Removes the dispatched runnable from the context's handler, so it no longer runs
                // if it is still queued.
                context.handler.removeCallbacks(runnableFile)
                Unit
            }

            11 -> {
                val th = p1 as Throwable?
                val emitter = arg1 as CancellableEmitter
                val disposable = arg2 as Disposable
                // The emitter is given null as its cancel listener, and the branch returns Unit.
                emitter.removeOnCancelListener(null)
                Unit
            }

            13 -> {
                val optionsFile = p1 as s0.D_2
                val animBuilder = TagDispatcher(17)
                // Animation values start at -1 and are then filled in by the builder
                val animOptions = s0.b_2()
                // If the TagDispatcher(17) builder leaves both fields alone, navOptions.f and
                // navOptions.g end as -1; h and i are set to -1 in every case.
                animOptions.a = -1
                animOptions.b = -1
                animBuilder.invoke(animOptions)
                val navOptions = optionsFile.a
                navOptions.f = animOptions.a
                navOptions.g = animOptions.b
                navOptions.h = -1
                navOptions.i = -1
                val currentDestination = arg1 as s0.x_2
                // Only an s0.y_2 destination gets the ancestor walk; any other destination leaves
                // the pop-up fields untouched.
                if (currentDestination is s0.y_2) {
                    val iterator = S8.n_2.c(TagDispatcher(20), currentDestination).iterator()
                    while (true) {
                        val navFragment = arg2 as s0.n_2
                        if (!iterator.hasNext()) {
                            // No ancestor matches the current parent: pop up to the start destination
                            val targetDestinationId = com.bumptech.glide.c_2.n(navFragment.b.g()).b.a
                            val popUpToBuilder = TagDispatcher(18)
                            // d receives the id found through navFragment.b.g(), and e the value
                            // that TagDispatcher(18) wrote into a fresh s0.O_2.
                            optionsFile.d = targetDestinationId
                            val popUpTo = s0.O_2()
                            popUpToBuilder.invoke(popUpTo)
                            optionsFile.e = popUpTo.a
                            break
                        }
                        val ancestor = iterator.next()
                        val current = navFragment.b.f()
                        // A match with the parent's c ends the walk early and leaves optionsFile.d
                        // and optionsFile.e as they were.
                        if (ancestor == current?.c) break
                    }
                }
                Unit
            }

            else -> {
                val entry = p1 as s0.h_2
                // Returns null when the entry has no destination.
                val destination = entry.b ?: return null
                val entryArgs = entry.h
                val defaultArgs = entryArgs.a()
                val args = arg2 as s0.C_2
                val navigator = arg1 as s0.M_2
                val navDestination = navigator.c(destination, defaultArgs, args)
                // There are three outcomes: null when the navigator returns no destination, the
                // same entry when it returns an equal destination, and otherwise a new entry from
                // navigator.b() built with navDestination.a applied to the entry's arguments.
                return when (navDestination) {
                    null -> null
                    destination -> entry
                    else -> navigator.b().b(
                        navDestination,
                        navDestination.a(entryArgs.a())
                    )
                }
            }

