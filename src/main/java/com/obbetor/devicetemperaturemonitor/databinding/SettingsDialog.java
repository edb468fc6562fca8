package com.obbetor.devicetemperaturemonitor.databinding;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The bottom sheet the screens fill with a binding's root (power-saving dialog, permission and
 * info sheets). Imported under several package names in the code; this is the one class.
 */
public class SettingsDialog extends BottomSheetDialog {
    public SettingsDialog(Context context) {
        super(context);
    }
}
