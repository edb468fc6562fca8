/*
 * Restores the saved default screen settings for the battery fragment and then clears the
 * battery-saver flag. When the app may write system settings, it reads brightness, screen timeout
 * and ring mode from the app_data shared preferences and applies each through the fragment, then
 * writes the fragment's autoRotateDefault into the system accelerometer_rotation setting. The
 * battery_saver flag is set to false whether or not that permission is held.
 */
package app.listeners;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.state2.PreferenceStore;
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class RestoreSettingsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BatteryFragment fragment;
    public RestoreSettingsAction(BatteryFragment batteryFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = batteryFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RestoreSettingsAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutines.base.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        // Only the captured fragment carries over; the scope argument is not used.
        RestoreSettingsAction restoreSettingsAction = new RestoreSettingsAction(this.fragment, continuation);
        return restoreSettingsAction;
    }

    @Override // app.coroutines.base.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);

        BatteryFragment fragment = this.fragment;
        Context context = fragment.getContext();
        // Without write permission every system change below is skipped, but the flag reset after
        // this block still runs.
        if (Settings.System.canWrite(context)) {
            PreferenceStore preferenceStore = fragment.preferences;
            // Starts as null and becomes the ring-mode value only when preferences exist, so the
            // ring-mode call is skipped if they are missing.
            Integer valueOf = null;
            // Reads default_brightness, giving 200 when the key is absent; a null preference store
            // leaves the value null and the brightness call is skipped.
            Integer valueOf2 = preferenceStore != null ? Integer.valueOf(((Context) preferenceStore.context).getSharedPreferences("app_data", 0).getInt("default_brightness", 200)) : null;
            if (valueOf2 != null) {
                fragment.setScreenBrightness(valueOf2);
            }
            PreferenceStore preferenceStore2 = fragment.preferences;
            // Falls back to 30000 when the key is absent.
            Integer valueOf3 = preferenceStore2 != null ? Integer.valueOf(((Context) preferenceStore2.context).getSharedPreferences("app_data", 0).getInt("default_timeout", 30000)) : null;
            if (valueOf3 != null) {
                fragment.setScreenTimeout(valueOf3);
            }
            PreferenceStore preferenceStore3 = fragment.preferences;
            if (preferenceStore3 != null) {
                // Uses 2 when default_ringing_m has never been stored.
                valueOf = Integer.valueOf(((Context) preferenceStore3.context).getSharedPreferences("app_data", 0).getInt("default_ringing_m", 2));
            }
            if (valueOf != null) {
                fragment.changeRingMode(valueOf);
            }
            Context context2 = fragment.getContext();
            ContentResolver contentResolver = context2 != null ? context2.getContentResolver() : null;
            if (contentResolver != null) {
                // The boolean becomes 1 when true and 0 when false; this write happens only when a
                // content resolver is available.
                Settings.System.putInt(contentResolver, "accelerometer_rotation", fragment.autoRotateDefault ? 1 : 0);
            }
        }
        // Runs outside the permission check, so the flag is cleared even when no setting was
        // restored.
        PreferenceStore preferenceStore4 = fragment.preferences;
        if (preferenceStore4 != null) {
            preferenceStore4.setBoolean(Boolean.FALSE, "battery_saver");
        }
        return Unit.INSTANCE;
    }
}
