/*
 * Wraps the power-saving dialog's root LinearLayout and nine views. bind finds each view once by
 * id, and the private constructor copies it into every alias field of its group. The inflate
 * overloads build the tree and end in bind. Reading or writing any alias acts on the one shared
 * view.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.slider.Slider;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialog_settings.xml, the power-saving dialog. Battery, More and
 * CleaningFinished name the same views differently; each name points at the one view.
 */
public final class DialogSettingsBinding {
    private final LinearLayout rootView;
    /**
     * swNotification, switchAirplaneMode and mainSwitch all hold the view with id mainSwitch. The
     * last checked-change listener set under any of them is the only one kept.
     */
    public final SwitchCompat swNotification, switchAirplaneMode, mainSwitch;
    public final Slider sliderBrightness, brightnessSlider;
    public final TextView valueText;
    public final SwitchCompat swAutoRotate, autoRotateSwitch, cAutoRotate;
    /**
     * keepScreenAlwayOnSwitch and optionSwitch are the view with id autoSyncSwitch, not a switch
     * of their own.
     */
    public final SwitchCompat keepScreenAlwayOnSwitch, autoSyncSwitch, optionSwitch;
    /**
     * All three names are the Spinner with id timeoutSpinner, so an adapter or selection listener
     * set under one replaces one set under another.
     */
    public final Spinner spinnerKeepScreenOn, spinnerScreenTimeout, timeoutSpinner;
    /**
     * spinnerAction and spinnerRingerMode are the Spinner with id ringerSpinner.
     */
    public final Spinner spinnerAction, spinnerRingerMode, ringerSpinner;
    public final TextView btnApply, canceBtn;

    private DialogSettingsBinding(LinearLayout rootView, SwitchCompat mainSwitch, Slider brightnessSlider,
            TextView valueText, SwitchCompat autoRotateSwitch, SwitchCompat autoSyncSwitch,
            Spinner timeoutSpinner, Spinner ringerSpinner, TextView btnApply, TextView canceBtn) {
        this.rootView = rootView;
        this.swNotification = this.switchAirplaneMode = this.mainSwitch = mainSwitch;
        this.sliderBrightness = this.brightnessSlider = brightnessSlider;
        this.valueText = valueText;
        this.swAutoRotate = this.autoRotateSwitch = this.cAutoRotate = autoRotateSwitch;
        this.keepScreenAlwayOnSwitch = this.autoSyncSwitch = this.optionSwitch = autoSyncSwitch;
        this.spinnerKeepScreenOn = this.spinnerScreenTimeout = this.timeoutSpinner = timeoutSpinner;
        this.spinnerAction = this.spinnerRingerMode = this.ringerSpinner = ringerSpinner;
        this.btnApply = btnApply;
        this.canceBtn = canceBtn;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSettingsBinding bind(View root) {
        // Three SwitchCompat, two Spinner and three TextView arguments share types. A reordered
        // lookup therefore compiles and binds the wrong view with no error.
        return new DialogSettingsBinding((LinearLayout) root,
                root.findViewById(R.id.mainSwitch),
                root.findViewById(R.id.brightnessSlider),
                root.findViewById(R.id.valueText),
                root.findViewById(R.id.autoRotateSwitch),
                root.findViewById(R.id.autoSyncSwitch),
                root.findViewById(R.id.timeoutSpinner),
                root.findViewById(R.id.ringerSpinner),
                root.findViewById(R.id.btnApply),
                root.findViewById(R.id.canceBtn));
    }
}
