/*
 * Resolves every view of an inflated scrolling battery screen into public final fields, all inside
 * the private constructor, so one bind call does every lookup. inflate creates the tree from the
 * layout resource and passes it to bind; bind only casts the root to ScrollView and constructs the
 * binding. Some fields are aliases: several names share a single lookup and hold the same
 * reference, so a listener set through one name is seen through the others.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_battery.xml. BatteryFragment and its helpers in app.listeners
 * name some views differently (health, capacity, the power-usage switch); each name points at the
 * one view.
 */
public final class FragmentBatteryBinding {
    private final ScrollView rootView;
    public final ImageView btnBack, settingIcon, premiumIcon;
    public final LottieAnimationView batteryAnimation;
    public final TextView tvPercentage, percentSign, chargerStateText, tvTemp, voltageText, statusText;
    public final TextView healthText, tvBatteryHealthValue, capacityText, tvCapacityValue, tvPowerValue;
    public final SwitchCompat powerUsageSwitch, batterySaverSwitch, writeSettingsSwitch, chargerPlugSwitch;
    public final FrameLayout nativeBorder, admobContainer;
    public final ConstraintLayout nativeContainer;

    /**
     * Each lookup searches the root's subtree; findViewById takes its type from the target field,
     * so a view whose class does not match throws ClassCastException here, and an absent id gives
     * null.
     */
    private FragmentBatteryBinding(ScrollView rootView) {
        this.rootView = rootView;
        btnBack = rootView.findViewById(R.id.btnBack);
        settingIcon = rootView.findViewById(R.id.settingIcon);
        premiumIcon = rootView.findViewById(R.id.premiumIcon);
        batteryAnimation = rootView.findViewById(R.id.batteryAnimation);
        tvPercentage = rootView.findViewById(R.id.tvPercentage);
        percentSign = rootView.findViewById(R.id.percentSign);
        chargerStateText = rootView.findViewById(R.id.chargerStateText);
        tvTemp = rootView.findViewById(R.id.tvTemp);
        voltageText = rootView.findViewById(R.id.voltageText);
        statusText = rootView.findViewById(R.id.statusText);
        healthText = tvBatteryHealthValue = rootView.findViewById(R.id.healthText);
        capacityText = tvCapacityValue = rootView.findViewById(R.id.capacityText);
        tvPowerValue = rootView.findViewById(R.id.tvPowerValue);
        // All three switch names hold the powerUsageSwitch view, so toggling writeSettingsSwitch
        // also changes batterySaverSwitch. The pairs healthText/tvBatteryHealthValue and
        // capacityText/tvCapacityValue above work the same way.
        powerUsageSwitch = batterySaverSwitch = writeSettingsSwitch = rootView.findViewById(R.id.powerUsageSwitch);
        chargerPlugSwitch = rootView.findViewById(R.id.chargerPlugSwitch);
        nativeBorder = rootView.findViewById(R.id.nativeBorder);
        nativeContainer = rootView.findViewById(R.id.nativeContainer);
        admobContainer = rootView.findViewById(R.id.admobContainer);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentBatteryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must not be null, or addView throws NullPointerException.
     */
    public static FragmentBatteryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_battery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBatteryBinding bind(View root) {
        return new FragmentBatteryBinding((ScrollView) root);
    }
}
