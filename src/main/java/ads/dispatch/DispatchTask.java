package ads.dispatch;

import app.charging.ui.BatteryViewModel;

import session.SessionHandler;

import queue.TaskQueue;

import listeners.DeferredListener;

import pending.PendingResult;

import results.ResultHolder;

import storage.ResultCollection;
import storage.ResultSink;

import app.settings.ui.SelectionViewHolder;

import recreation.ActivityRecreator;
import recreation.RecreateCallbacks;

import tasks.DeferredAction;

import android.app.Activity;
import android.app.Application;
import android.net.Network;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.inmobi.ads.InMobiAudio;
import com.inmobi.media.C1_2;
import com.inmobi.media.E1_2;
import com.inmobi.media.F_2;
import com.inmobi.media.I2_2;
import com.inmobi.media.I_2;
import com.inmobi.media.P4_2;
import com.inmobi.media.Q3_2;
import com.inmobi.media.W1_2;
import com.inmobi.media.Z2_2;
import com.inmobi.media.a7_2;
import com.inmobi.media.aa;
import com.inmobi.media.c0_2;
import com.inmobi.media.cb;
import com.inmobi.media.dd;
import com.inmobi.media.e0_2;
import com.inmobi.media.m3_2;
import com.inmobi.media.n2;
import com.inmobi.media.r1_2;
import com.inmobi.media.v1_2;
import com.inmobi.media.w4_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Runs one of many tasks chosen by kind. Target must have the type that the branch casts it to, or
 * run throws ClassCastException. Any kind outside 0 to 28 goes to the default branch.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DispatchJob.execute((DispatchJob) this.target);
                return;
            case 1:
                Activity activity = (Activity) this.target;
                if (!activity.isFinishing()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 on, only a plain recreate is used.
                    if (sdkInt >= 28) {
                        Class threadClass = ActivityRecreator.activityThreadClass;
                        activity.recreate();
                        return;
                    }
                    Class threadClass = ActivityRecreator.activityThreadClass;
                    // API 26 and 27 relaunch through the reflected method. Lower levels still
                    // recreate, but between the two posted actions.
                    boolean legacyRelaunch = sdkInt == 26 || sdkInt == 27;
                    Method relaunchMethod = ActivityRecreator.relaunchMethod;
                    // The bracketed path needs the relaunch method on 26 and 27 and at least one
                    // stop method. Otherwise only the plain recreate at the end runs.
                    if ((!legacyRelaunch || relaunchMethod != null) && (ActivityRecreator.fallbackStopMethod != null || ActivityRecreator.stopMethod != null)) {
                        // Any failure while relaunching through the activity thread falls back to a plain recreate.
                        try {
                            Object token = ActivityRecreator.tokenField.get(activity);
                            // A null token or a null main thread also falls through to the plain
                            // recreate.
                            if (token != null) {
                                Object activityThread = ActivityRecreator.mainThreadField.get(activity);
                                if (activityThread != null) {
                                    Application application = activity.getApplication();
                                    RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                    // Callbacks are registered before the relaunch so none of its
                                    // lifecycle events are missed.
                                    application.registerActivityLifecycleCallbacks(callbacks);
                                    ActivityRecreator.mainHandler.post(new DeferredAction(1, callbacks, token));
                                    try {
                                        if (legacyRelaunch) {
                                            Integer zero = Integer.valueOf(0);
                                            Boolean falseValue = Boolean.FALSE;
                                            // The nine arguments must match the reflected method's
                                            // parameters. A mismatch throws, the catch below
                                            // swallows it, and the plain recreate still runs.
                                            relaunchMethod.invoke(activityThread, new Object[]{token, null, null, zero, falseValue, null, null, falseValue, falseValue});
                                        } else {
                                            activity.recreate();
                                        }
                                    } finally {
                                        // Posted even when the relaunch throws, so the second
                                        // action always follows the first.
                                        ActivityRecreator.mainHandler.post(new DeferredAction(2, application, callbacks));
                                    }
                                    // Returning here skips the plain recreate after a successful
                                    // bracketed run.
                                    return;
                                }
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    activity.recreate();
                }
                return;
            case 2:
                BatteryViewModel batteryViewModel = (BatteryViewModel) this.target;
                // Properties 2 and 3 are current now and average current in microamperes. Dividing
                // by 1000 gives milliamperes, e.g. 1500000 becomes 1500.
                batteryViewModel.currentNow = Integer.valueOf(batteryViewModel.batteryManager.getIntProperty(2) / 1000);
                batteryViewModel.averageCurrent = Integer.valueOf(batteryViewModel.batteryManager.getIntProperty(3) / 1000);
                StringBuilder sb = new StringBuilder("readBatteryManagerNonIntent: ");
                sb.append(batteryViewModel.currentNow);
                sb.append("  ");
                // The log shows the unscaled average next to the scaled current.
                sb.append(batteryViewModel.batteryManager.getIntProperty(3));
                Log.d("Ch", sb.toString());
                // After integer division, a magnitude of at most 1 means the raw reading was below
                // 2000, so both values are re-read unscaled. For example, 800 scales to 0 and is
                // kept as 800.
                if (((double) Math.abs(batteryViewModel.currentNow.intValue())) <= 1.0d) {
                    batteryViewModel.currentNow = Integer.valueOf(batteryViewModel.batteryManager.getIntProperty(2));
                    batteryViewModel.averageCurrent = Integer.valueOf(batteryViewModel.batteryManager.getIntProperty(3));
                }
                StringBuilder sb2 = new StringBuilder();
                sb2.append(batteryViewModel.averageCurrent);
                batteryViewModel.chargeText.g(sb2.toString());
                batteryViewModel.pluggedText.g(batteryViewModel.currentNow);
                return;
            case 3:
                SelectionViewHolder selectionViewHolder = (SelectionViewHolder) this.target;
                LottieAnimationView lottieAnimationView = (LottieAnimationView) selectionViewHolder.binding.animationView;
                if (!lottieAnimationView.h.j()) {
                    ((LottieAnimationView) selectionViewHolder.binding.animationView).d();
                }
                return;
            case 4:
                SessionHandler sessionHandler = (SessionHandler) this.target;
                // getClass() throws NullPointerException before anything is queued when the
                // handler is null.
                sessionHandler.getClass();
                ((TaskQueue) sessionHandler.queue).enqueue(new DeferredListener(sessionHandler, 7));
                return;
            case 5:
                ResultHolder resultHolder = (ResultHolder) this.target;
                ((AtomicReference) resultHolder.pendingTask).set(null);
                Map values = null;
                // Values are copied only while marked, and the mark is cleared before the holder
                // lock is released, so two runs cannot both take the same marked values.
                synchronized (resultHolder) {
                    if (((AtomicMarkableReference) resultHolder.pendingValues).isMarked()) {
                        ResultCollection collection = (ResultCollection) ((AtomicMarkableReference) resultHolder.pendingValues).getReference();
                        synchronized (collection) {
                            // The copy is unmodifiable and detached, so later changes to the
                            // collection do not reach the sink.
                            values = Collections.unmodifiableMap(new HashMap(collection.values));
                        }
                        ((AtomicMarkableReference) resultHolder.pendingValues).set((ResultCollection) ((AtomicMarkableReference) resultHolder.pendingValues).getReference(), false);
                    }
                }
                // The write happens outside both locks. Nothing is written when the mark was not
                // set.
                if (values != null) {
                    PendingResult handler = (PendingResult) resultHolder.pendingResult;
                    ((ResultSink) handler.sink).write((String) handler.key, values, resultHolder.scope);
                    return;
                }
                return;
            case 6:
                InMobiAudio.a((InMobiAudio) this.target);
                return;
            case 7:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                int resumedCount = owner.b;
                LifecycleRegistry registry = owner.f;
                // ON_PAUSE is sent only when b is 0, and that step sets c. ON_STOP needs a to be 0
                // and c already set.
                if (resumedCount == 0) {
                    owner.c = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.a == 0 && owner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.d = true;
                    return;
                }
                return;
            // Kinds 8 to 28 and the default each hand target to one static method of the named
            // type.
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
        }
    }
}
