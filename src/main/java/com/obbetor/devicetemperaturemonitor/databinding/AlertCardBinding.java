/*
 * The private constructor finds every view itself, so bind only casts the root, and both inflate
 * overloads end in bind. A missing id leaves its field null.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialog_heating_alert.xml: the heating-alert dialog (always-on switch, alert checkbox, threshold spinner; also read through the slots secondary, tertiary, quaternary and extra).
 */
public final class AlertCardBinding {
    private final ConstraintLayout rootView;
    /**
     * Each pair names one view, because the chained assignment stores a single lookup in both
     * fields. A checked state set through one name shows through the other, and a second
     * setOnCheckedChangeListener replaces the first whichever name it uses.
     */
    public final MaterialCheckBox checkBox, secondary;
    public final SwitchCompat alertSwitch, tertiary;
    public final Spinner spinnerValue, quaternary;
    public final TextView tvAbove, extra;
    public final Button btnHeatAlert;
    public final Button btnCancel;
    public final Button btnDone;

    private AlertCardBinding(ConstraintLayout root) {
        this.rootView = root;
        this.checkBox = this.secondary = root.findViewById(R.id.heatingAlertCheckBox);
        this.alertSwitch = this.tertiary = root.findViewById(R.id.heatingAlertSwitch);
        // spinnerValue and quaternary share one Spinner, so setting an adapter through either
        // replaces the one set through the other.
        this.spinnerValue = this.quaternary = root.findViewById(R.id.heatingAlertSpinner);
        this.tvAbove = this.extra = root.findViewById(R.id.heatingAlertAbove);
        this.btnHeatAlert = root.findViewById(R.id.btnHeatAlert);
        this.btnCancel = root.findViewById(R.id.heatingAlertCancel);
        this.btnDone = root.findViewById(R.id.heatingAlertDone);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AlertCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AlertCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so that bind casts this layout's root. Attaching needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_heating_alert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AlertCardBinding bind(View root) {
        return new AlertCardBinding((ConstraintLayout) root);
    }
}
