/*
 * Continuation object for MonitorController.monitor: it stores the resumed result, flags the call
 * as a resumption and hands itself back to monitor so the suspended work carries on from its saved
 * label.
 */
package app.service.tasks;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

import app.monitor.MonitorController;

import com.obbetor.devicetemperaturemonitor.service.TemperatureMonitoringService;

public final class ServiceContinuation extends ContinuationImpl {
    public MonitorController serviceState;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks this as a resumed call.
        this.label |= Integer.MIN_VALUE;
        MonitorController companion = TemperatureMonitoringService.companionLock;
        return MonitorController.monitor(this);
    }

    public ServiceContinuation(Continuation completion) {
        super(completion);
    }
}
