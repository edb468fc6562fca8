/*
 * Click listener that dismisses the dialog it was built with; modes 0 and 1 only dismiss, while
 * any other mode first logs an app_theme_cancel event through SettingsAlertHelper and then
 * dismisses.
 */
package app.tallalia;

import android.app.Dialog;
import android.view.View;

import app.settings.SettingsAlertHelper;

public final class DismissDialogListener implements View.OnClickListener {

    public final Dialog dialog;
    public final int mode;

    public DismissDialogListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;

            case 1:
                dialog.dismiss();
                break;

            default:
                SettingsAlertHelper.INSTANCE.logEvent("app_theme_cancel");
                dialog.dismiss();
                break;
        }
    }
}
