/*
 * Coroutine body that reloads a single changed setting into the monitoring service. Given the key
 * that changed, it rereads just that value from the app_data preferences through the
 * PreferenceStore's context. It writes the value to the matching service field or static and
 * leaves every other field untouched. It does nothing if the store has not been created yet, if
 * the key is null, or if the key is unknown. Defaults match the ones ServiceStartup uses, so a
 * missing key yields the same value after a change as at startup.
 */
package app.service.tasks;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.state2.PreferenceStore;

import android.content.Context;

import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.monitor.MonitorController;

public final class SettingsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Service whose fields receive the reloaded value.
     */
    public final TemperatureMonitoringService service;
    /**
     * Preference key that changed; null makes the body a no-op.
     */
    public final String key;

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SettingsLoader(this.service, this.key, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // A fresh instance per call keeps each reload's key separate from any other reload.
        return ((SettingsLoader) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        PreferenceStore preferences = this.service.preferenceSource;
        // preferenceSource is assigned in ServiceStartup; until then there is no context to read
        // from, so the change is dropped.
        if (preferences == null) {
            return Unit.INSTANCE;
        } else {
            String changedKey = this.key;
            if (changedKey == null) {
                return Unit.INSTANCE;
            } else {
                Context context;
                Integer defaultValue;
                // The hash narrows the key to one candidate. The equals check in each case is
                // still needed because different strings can share a hash code, and a mismatch
                // returns without changing anything.
                switch (changedKey.hashCode()) {
                    case -1492222838:
                        if (!changedKey.equals("heatingAlert")) {
                            return Unit.INSTANCE;
                        }

                        context = (Context) preferences.context;
                        defaultValue = new Integer(-1);
                        // heatingAlert falls back to -1, as at startup.
                        this.service.batteryLevel = new Integer(context.getSharedPreferences("app_data", 0).getInt("heatingAlert", defaultValue)).intValue();
                        return Unit.INSTANCE;
                    case -740210712:
                        if (!changedKey.equals("battery_low_notification")) {
                            return Unit.INSTANCE;
                        }

                        context = (Context) preferences.context;
                        this.service.isCharging = (Boolean) context.getSharedPreferences("app_data", 0).getBoolean("battery_low_notification", false);
                        return Unit.INSTANCE;
                    case -676715508:
                        if (!changedKey.equals("charger_unplugged_notification")) {
                            return Unit.INSTANCE;
                        }

                        context = (Context) preferences.context;
                        this.service.isPaused = (Boolean) context.getSharedPreferences("app_data", 0).getBoolean("charger_unplugged_notification", false);
                        return Unit.INSTANCE;
                    case -521482610:
                        if (!changedKey.equals("battery_low_threshold")) {
                            return Unit.INSTANCE;
                        }

                        context = (Context) preferences.context;
                        defaultValue = new Integer(20);
                        // The low threshold is kept in lastAlertLevel, 20 when unset.
                        this.service.lastAlertLevel = new Integer(context.getSharedPreferences("app_data", 0).getInt("battery_low_threshold", defaultValue)).intValue();
                        return Unit.INSTANCE;
                    case 64012009:
                        if (!changedKey.equals("battery_full_notification")) {
                            return Unit.INSTANCE;
                        } else {
                            context = (Context) preferences.context;
                            this.service.isAlarmActive = (Boolean) context.getSharedPreferences("app_data", 0).getBoolean("battery_full_notification", false);
                            // Whenever this flag changes, on or off, lastCheckTime is also zeroed;
                            // no other key touches it.
                            this.service.lastCheckTime = 0L;
                            return Unit.INSTANCE;
                        }
                    case 907124525:
                        if (!changedKey.equals("battery_full_threshold")) {
                            return Unit.INSTANCE;
                        } else {
                            context = (Context) preferences.context;
                            defaultValue = new Integer(80);
                            // The full threshold goes to retryCount, 80 when unset.
                            this.service.retryCount = new Integer(context.getSharedPreferences("app_data", 0).getInt("battery_full_threshold", defaultValue)).intValue();
                            return Unit.INSTANCE;
                        }
                    case 1263224427:
                        // showAlwaysOn is recognized but changes no field here.
                        if (!changedKey.equals("showAlwaysOn")) {
                            return Unit.INSTANCE;
                        } else {
                            return Unit.INSTANCE;
                        }
                    case -1261227981:
                        if (!changedKey.equals("charger_plugged_notification")) {
                            return Unit.INSTANCE;
                        } else {
                            context = (Context) preferences.context;
                            this.service.isRegistered = (Boolean) context.getSharedPreferences("app_data", 0).getBoolean("charger_plugged_notification", false);
                            return Unit.INSTANCE;
                        }
                    case -2016626782:
                        if (!changedKey.equals("repeat_times")) {
                            return Unit.INSTANCE;
                        } else {
                            context = (Context) preferences.context;
                            MonitorController companion = TemperatureMonitoringService.companionLock;
                            defaultValue = new Integer(1);
                            // alertLevel is a static on TemperatureMonitoringService, so the value
                            // is shared by the class rather than held per instance; it defaults to
                            // 1.
                            TemperatureMonitoringService.alertLevel = new Integer(context.getSharedPreferences("app_data", 0).getInt("repeat_times", defaultValue)).intValue();
                            return Unit.INSTANCE;
                        }
                    case -1458582786:
                        if (!changedKey.equals("snooze_interval")) {
                            return Unit.INSTANCE;
                        } else {
                            context = (Context) preferences.context;
                            MonitorController companion = TemperatureMonitoringService.companionLock;
                            defaultValue = new Integer(5);
                            int minutes = context.getSharedPreferences("app_data", 0).getInt("snooze_interval", defaultValue);
                            TemperatureMonitoringService monitoringService = this.service;
                            // Example: a stored 10 gives 10 * 60 * 1000 = 600000 ms. Both the
                            // static interval and this service's checkIntervalMillis are updated,
                            // so they stay equal as ServiceStartup leaves them.
                            TemperatureMonitoringService.updateIntervalMillis = new Integer(minutes).intValue() * 60 * 1000L;
                            monitoringService.checkIntervalMillis = TemperatureMonitoringService.updateIntervalMillis;
                            return Unit.INSTANCE;
                        }
                    // Any key without a case leaves the service unchanged.
                    default:
                        return Unit.INSTANCE;
                }
            }
        }
    }

    public SettingsLoader(TemperatureMonitoringService service, String key, Continuation completion) {
        // Arity 2 for the scope and continuation taken by invoke.
        super(2, completion);
        this.service = service;
        this.key = key;
    }
}
