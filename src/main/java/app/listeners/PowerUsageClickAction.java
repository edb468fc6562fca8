/*
 * Handles a click on the power-usage option by logging an analytics event and then branching on
 * whether the app may write system settings. With permission it delegates to the fragment's
 * setupSettingsDialog; without it, it builds an info dialog from the info_alert_default layout,
 * stores it in the fragment's sheetHost and shows it. The dialog's okay button gets an
 * ActionClickListener2 and dismissal is handled by a DismissListener, both given the dialog and
 * the fragment.
 */
package app.listeners;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.settings.SettingsAlertHelper;
import app.ui.listeners.ActionClickListener2;
import com.obbetor.devicetemperaturemonitor.R;
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.CoroutineScope;
import com.obbetor.devicetemperaturemonitor.databinding.SettingsDialog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PowerUsageClickAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BatteryFragment fragment;
    public PowerUsageClickAction(BatteryFragment batteryFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = batteryFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((PowerUsageClickAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // app.coroutines.base.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        PowerUsageClickAction powerUsageClickAction = new PowerUsageClickAction(this.fragment, continuation);
        return powerUsageClickAction;
    }

    @Override // app.coroutines.base.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before any UI work starts.
        ResultKt.throwOnFailure(obj);
        SettingsAlertHelper.logEvent("optimized_power_usage_click");
        BatteryFragment batteryFragment = this.fragment;
        Context context = batteryFragment.getContext();
        if (Settings.System.canWrite(context)) {
            batteryFragment.setupSettingsDialog();
        } else {
            // Inflated with no parent, so the view is attached only when it becomes the dialog's
            // content.
            View inflate = batteryFragment.getLayoutInflater().inflate(R.layout.info_alert_default, null);
            Context context2 = batteryFragment.getContext();
            // When the fragment has no context, sheetHost is left as it was, and whatever dialog
            // it already held, if any, is the one configured and shown below.
            if (context2 != null) {
                batteryFragment.sheetHost = new SettingsDialog(context2);
            }
            SettingsDialog settingsDialog = batteryFragment.sheetHost;
            if (settingsDialog != null) {
                settingsDialog.setContentView(inflate);
                int i = 1;
                ((Button) inflate.findViewById(R.id.okay)).setOnClickListener(new ActionClickListener2(i, settingsDialog, batteryFragment));
                settingsDialog.setCanceledOnTouchOutside(true);
                settingsDialog.setCancelable(true);
                settingsDialog.show();
                // The dismiss listener is attached after show, so it is in place for any later
                // dismissal of this dialog.
                settingsDialog.setOnDismissListener(new DismissListener(0, batteryFragment, settingsDialog));
            }
        }
        return Unit.INSTANCE;
    }

}
