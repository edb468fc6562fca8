/*
 * Runs as a coroutine body that maps a battery percentage to one of ten fixed integers and hands
 * that integer to BatteryFragment.launchUiUpdate together with the fragment. The percentage and
 * fragment are captured at construction, and create copies both into a fresh instance so that
 * invoke can run invokeSuspend on it. Percentages outside 0 to 100 match no band, so no update is
 * launched.
 */
package app.listeners;

import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BrightnessByBatteryAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Battery level that picks the band; read once in invokeSuspend and not changed afterwards.
     */
    public final int percent;
    public final BatteryFragment fragment;
    public BrightnessByBatteryAction(int i, Continuation continuation, BatteryFragment batteryFragment) {
        super(2, continuation);
        this.percent = i;
        this.fragment = batteryFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is ignored; only the captured percent and fragment carry over to the
        // new instance.
        BrightnessByBatteryAction action = new BrightnessByBatteryAction(this.percent, continuation, this.fragment);
        return action;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BrightnessByBatteryAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a failure result, so a failed resumption never reaches
        // the band checks.
        ResultKt.throwOnFailure(obj);

        int i = this.percent;
        boolean z = false;
        // Bands are ten wide with inclusive lower and exclusive upper bounds, except the top band,
        // which takes 90 to 100; for example percent 75 fails the first two tests and passes 70 to
        // 79, sending 119.
        if (90 <= i && i < 101) {
            BatteryFragment.launchUiUpdate(this.fragment, 150);
        } else {
            if (80 <= i && i < 90) {
                BatteryFragment.launchUiUpdate(this.fragment, 134);
            } else {
                if (70 <= i && i < 80) {
                    BatteryFragment.launchUiUpdate(this.fragment, 119);
                } else {
                    if (60 <= i && i < 70) {
                        BatteryFragment.launchUiUpdate(this.fragment, 104);
                    } else {
                        if (50 <= i && i < 60) {
                            BatteryFragment.launchUiUpdate(this.fragment, 89);
                        } else {
                            if (40 <= i && i < 50) {
                                BatteryFragment.launchUiUpdate(this.fragment, 74);
                            } else {
                                if (30 <= i && i < 40) {
                                    BatteryFragment.launchUiUpdate(this.fragment, 59);
                                } else {
                                    // This test is inverted: a value in 20 to 29 goes to the else
                                    // branch and sends 44, while any other value falls through to
                                    // the 10 to 19 and 0 to 9 checks.
                                    if (20 > i || i >= 30) {
                                        if (10 <= i && i < 20) {
                                            z = true;
                                        }
                                        if (z) {
                                            BatteryFragment.launchUiUpdate(this.fragment, 29);
                                        } else if (i >= 0 && i < 10) {
                                            BatteryFragment.launchUiUpdate(this.fragment, 14);
                                        }
                                    } else {
                                        BatteryFragment.launchUiUpdate(this.fragment, 44);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Always completes in one step and never returns the suspended marker.
        return Unit.INSTANCE;
    }
}
