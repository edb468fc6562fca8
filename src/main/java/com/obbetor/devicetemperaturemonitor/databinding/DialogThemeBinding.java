/*
 * Wraps the theme dialog's root LinearLayout. The private constructor looks up the radio group,
 * three radio buttons and two TextView buttons, so bind only casts the root and the inflate
 * overloads end in bind.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialog_theme.xml: light, dark or system theme.
 */
public final class DialogThemeBinding {
    private final LinearLayout rootView;
    /**
     * radioGroup and primary are one RadioGroup, so a checked-change listener set under either
     * name replaces the one set under the other.
     */
    public final RadioGroup radioGroup, primary;
    public final RadioButton btnLight;
    public final RadioButton btnDark;
    /**
     * Each radio button is found by its own id, not through the group, and is null if that id is
     * missing.
     */
    public final RadioButton btnSystem;
    public final TextView btnCancel;
    public final TextView btnOk;

    private DialogThemeBinding(LinearLayout root) {
        this.rootView = root;
        this.radioGroup = this.primary = root.findViewById(R.id.themeRadioGroup);
        this.btnLight = root.findViewById(R.id.radio_light);
        this.btnDark = root.findViewById(R.id.radio_dark);
        this.btnSystem = root.findViewById(R.id.radio_system);
        this.btnCancel = root.findViewById(R.id.themeCancel);
        this.btnOk = root.findViewById(R.id.themeOk);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogThemeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogThemeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so that bind casts this layout's root. Attaching needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogThemeBinding bind(View root) {
        return new DialogThemeBinding((LinearLayout) root);
    }
}
