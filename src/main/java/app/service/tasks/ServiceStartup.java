/*
 * Coroutine body that starts the monitoring service once it is launched. It registers a power
 * connect and disconnect receiver, sets up the alarm and notification helpers, and creates the
 * preference store. It then copies the stored alert settings from the app_data preferences into
 * the service's fields. No step suspends, so invokeSuspend runs straight through and returns Unit.
 * SettingsLoader later updates the same fields one key at a time, and it does nothing until this
 * body has set preferenceSource.
 */
package app.service.tasks;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;

import app.alarm.AlarmHelper;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import app.state2.PreferenceStore;

import battery.monitor.BatteryStatusReceiver;

import android.content.IntentFilter;

import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.monitor.MonitorController;

public final class ServiceStartup extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TemperatureMonitoringService service;

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ServiceStartup(this.service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call builds a fresh instance through create, so repeated launches never share
        // coroutine state.
        return ((ServiceStartup) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        MonitorController companion = TemperatureMonitoringService.companionLock;
        TemperatureMonitoringService service = this.service;

        try {
            // The receiver and the notification helper below both use MonitoringCallback and
            // differ only in the second argument, 0 here and 1 there.
            service.batteryReceiver = new BatteryStatusReceiver(new MonitoringCallback(service, 0));
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            service.registerReceiver(service.batteryReceiver, filter);
        } catch (Exception e) {
            // A failed receiver registration does not stop the startup.
        }

        // The static flag keeps a second service start from initializing AlarmHelper again.
        if (!AlarmHelper.initialized) {
            AlarmHelper.initialize(service);
        }

        TemperatureMonitoringService.notificationHelper = new MonitoringCallback(service, 1);
        // Must be set before any settings change is handled, since SettingsLoader returns early
        // while preferenceSource is null.
        service.preferenceSource = new PreferenceStore(service);
        Integer defaultValue = new Integer(80);
        // retryCount receives the battery full threshold, 80 when unset; each read below pairs its
        // key with the same default SettingsLoader uses.
        service.retryCount = new Integer(service.getSharedPreferences("app_data", 0).getInt("battery_full_threshold", defaultValue)).intValue();
        service.isAlarmActive = (Boolean) service.getSharedPreferences("app_data", 0).getBoolean("battery_full_notification", false);
        defaultValue = new Integer(20);
        service.lastAlertLevel = new Integer(service.getSharedPreferences("app_data", 0).getInt("battery_low_threshold", defaultValue)).intValue();
        service.isCharging = (Boolean) service.getSharedPreferences("app_data", 0).getBoolean("battery_low_notification", false);
        defaultValue = new Integer(5);
        // Stored minutes become milliseconds: the default 5 gives 5 * 60 * 1000 = 300000.
        TemperatureMonitoringService.updateIntervalMillis = new Integer(service.getSharedPreferences("app_data", 0).getInt("snooze_interval", defaultValue)).intValue() * 60 * 1000L;
        defaultValue = new Integer(1);
        TemperatureMonitoringService.alertLevel = new Integer(service.getSharedPreferences("app_data", 0).getInt("repeat_times", defaultValue)).intValue();
        defaultValue = new Integer(-1);
        // heatingAlert falls back to -1 when the key has never been stored.
        service.batteryLevel = new Integer(service.getSharedPreferences("app_data", 0).getInt("heatingAlert", defaultValue)).intValue();
        service.isRegistered = (Boolean) service.getSharedPreferences("app_data", 0).getBoolean("charger_plugged_notification", false);
        service.isPaused = (Boolean) service.getSharedPreferences("app_data", 0).getBoolean("charger_unplugged_notification", false);
        // Copied from the static interval, so it has to follow the snooze_interval read above.
        service.checkIntervalMillis = TemperatureMonitoringService.updateIntervalMillis;
        return Unit.INSTANCE;
    }

    public ServiceStartup(TemperatureMonitoringService service, Continuation completion) {
        // Arity 2 matches the scope and continuation arguments taken by invoke.
        super(2, completion);
        this.service = service;
    }
}
