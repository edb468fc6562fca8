// Cases of ads/dispatch/DispatchTask.java (run) moved here verbatim: 0 (DispatchJob), 1 (androidx.core
// ActivityRecreator), 4 (datatransport session queue), 5 (Firebase Crashlytics keys writer), 6 and 8-28, default
// (InMobi SDK internals), 7 (androidx.lifecycle ProcessLifecycleOwner internals).

            case 0:
                /**
                 * Every case casts target to the one type its branch expects, so a kind paired
                 * with a target of another type fails with ClassCastException before any work is
                 * done.
                 */
                DispatchJob.execute((DispatchJob) this.target);
                return;
            case 1:
                /**
                 * Case 1 recreates the activity held in target, and does nothing when that
                 * activity is already finishing.
                 */
                Activity activity = (Activity) this.target;
                if (!activity.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 on, the plain Activity.recreate is used and the reflective path
                    // below is skipped.
                    if (sdkInt >= 28) {
                        Class threadClass = ActivityRecreator.activityThreadClass;
                        activity.recreate();
                        return;
                    }
                    Class threadClass = ActivityRecreator.activityThreadClass;
                    // API 26 and 27 relaunch through the reflected method. Other levels below 28
                    // call recreate, but inside the same callback registration and deferred posts.
                    boolean legacyRelaunch = sdkInt == 26 || sdkInt == 27;
                    Method relaunchMethod = ActivityRecreator.relaunchMethod;
                    // The reflective path needs the relaunch method on 26 and 27, and at least one
                    // of the two stop methods on any level. If these are missing, control drops to
                    // the plain recreate at the end.
                    if ((!legacyRelaunch || relaunchMethod != null) && (ActivityRecreator.fallbackStopMethod != null || ActivityRecreator.stopMethod != null)) {
                        // Any failure while relaunching through the activity thread falls back to a plain recreate.
                        try {
                            // The token and the activity thread are read reflectively. When either
                            // is null, nothing is registered and the plain recreate at the end
                            // runs instead.
                            Object token = ActivityRecreator.tokenField.get(activity);
                            if (token != null) {
                                Object activityThread = ActivityRecreator.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    // The callbacks are registered before the relaunch so that
                                    // they observe this activity's lifecycle during it.
                                    // DeferredAction kind 1 is posted to the main handler with the
                                    // callbacks and token, so it runs after the current message.
                                    RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    ActivityRecreator.mainHandler.post(new DeferredAction(1, callbacks, token));
                                    try {
                                        if (legacyRelaunch) {
                                            Integer zero = Integer.valueOf(0);
                                            Boolean falseValue = Boolean.FALSE;
                                            // The nine arguments are passed by position, so their
                                            // count and order must match the reflected method's
                                            // parameters. If invoke throws, the finally post still
                                            // runs, and the outer catch then falls back to
                                            // recreate.
                                            relaunchMethod.invoke(activityThread, new Object[]{token, null, null, zero, falseValue, null, null, falseValue, falseValue});
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // Posted in finally, so DeferredAction kind 2 gets the
                                        // application and callbacks whether the relaunch returned
                                        // or threw.
                                        ActivityRecreator.mainHandler.post(new DeferredAction(2, application, callbacks));
                                    }
                                    // Returning here keeps a successful relaunch from being
                                    // followed by the fallback recreate.
                                    return;
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    activity.recreate();
                }
                return;
            case 4:
                SessionHandler sessionHandler = (SessionHandler) this.target;
                sessionHandler.getClass();
                ((TaskQueue) sessionHandler.queue).enqueue(new DeferredListener(sessionHandler, 7));
                return;
            case 5:
                /**
                 * Case 5 clears the pending task reference first. Then, under the holder's lock,
                 * it snapshots the values only when pendingValues is marked. The mark is cleared
                 * while the same reference is kept, so a later change can mark it again.
                 */
                ResultHolder resultHolder = (ResultHolder) this.target;
                ((AtomicReference) resultHolder.pendingTask).set(null);
                Map values = null;
                synchronized (resultHolder) {
                    if (((AtomicMarkableReference) resultHolder.pendingValues).isMarked()) {
                        ResultCollection collection = (ResultCollection) ((AtomicMarkableReference) resultHolder.pendingValues).getReference();
                        synchronized (collection) {
                            // The copy is taken under the collection's own lock and wrapped as
                            // unmodifiable, so later changes to the collection do not reach the
                            // map being written.
                            values = Collections.unmodifiableMap(new HashMap(collection.values));
                        }
                        ((AtomicMarkableReference) resultHolder.pendingValues).set((ResultCollection) ((AtomicMarkableReference) resultHolder.pendingValues).getReference(), false);
                    }
                }
                /**
                 * The write runs after both locks are released. An unmarked holder leaves values
                 * null, so nothing is written; for example, marked values {a=1} are written once
                 * and then left unmarked.
                 */
                if (values != null) {
                    PendingResult handler = (PendingResult) resultHolder.pendingResult;
                    ((ResultSink) handler.sink).write((String) handler.key, values, resultHolder.scope);
                    return;
                }
                return;
            case 6:
                /**
                 * Case 6 and cases 8 onward each pass target to a single static call and return.
                 */
                InMobiAudio.a((InMobiAudio) this.target);
                return;
            case 7:
                /**
                 * When field b is zero, flag c is set and ON_PAUSE is dispatched. With b=0 and
                 * a=0, both ON_PAUSE and then ON_STOP fire in one run; with b=0 and a=1, only
                 * ON_PAUSE fires.
                 */
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                int resumedCount = owner.b;
                LifecycleRegistry registry = owner.f;
                if (resumedCount == 0) {
                    owner.c = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                /**
                 * Flag c may have been set by an earlier run, so ON_STOP can fire here even when
                 * this run skipped ON_PAUSE.
                 */
                if (owner.a == 0 && owner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.d = true;
                    return;
                }
                return;
            case 8:
                C1_2.a((C1_2) this.target);
                return;
            case 9:
                E1_2.a((E1_2) this.target);
                return;
            case 10:
                F_2.a((I_2) this.target);
                return;
            case 11:
                I2_2.a((ArrayList) this.target);
                return;
            case 12:
                P4_2.a((Q3_2) this.target);
                return;
            case 13:
                W1_2.a((W1_2) this.target);
                return;
            case 14:
                Z2_2.a((Z2_2) this.target);
                return;
            case 15:
                com.inmobi.media.a1_2.a((com.inmobi.media.a1_2) this.target);
                return;
            case 16:
                a7_2.a((a7_2) this.target);
                return;
            case 17:
                aa.b((JSONObject) this.target);
                return;
            case 18:
                com.inmobi.media.b_2.b((com.inmobi.media.b_2) this.target);
                return;
            case 19:
                c0_2.a((c0_2) this.target);
                return;
            case 20:
                cb.a((cb) this.target);
                return;
            case 21:
                dd.a((dd) this.target);
                return;
            case 22:
                e0_2.a((Function0) (com.inmobi.media.c_2) this.target);
                return;
            case 23:
                e0_2.b((com.inmobi.media.d_2) this.target);
                return;
            case 24:
                m3_2.b((Network) this.target);
                return;
            case 25:
                n2.a((WebView) this.target);
                return;
            case 26:
                r1_2.b((String) this.target);
                return;
            case 27:
                r1_2.b((com.inmobi.media.k) this.target);
                return;
            case 28:
                v1_2.a((v1_2) this.target);
                return;
            default:
                w4_2.a((w4_2) this.target);
                return;

