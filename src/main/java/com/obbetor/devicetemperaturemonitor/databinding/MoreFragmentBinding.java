/*
 * Collects the views of the More screen into public final fields in one pass, so the fragment and
 * its listeners read widgets by field instead of repeating lookups. inflate builds the detached
 * tree and can add it to a parent. bind then casts the root to ScrollView, and the private
 * constructor runs every findViewById against it. Fields are set once and never reassigned, so a
 * binding stays tied to the one tree it was built from; each inflate gives a new, separate set of
 * views.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/more_fragment.xml. MoreFragment and the app.more listeners name the same
 * views differently (heating switch, slider and label, the battery full/low switches, sliders and
 * labels); each name points at the one view.
 */
public final class MoreFragmentBinding {
    /**
     * The inflated tree's root, reachable only through getRoot so callers can place it in their
     * fragment or container.
     */
    private final ScrollView rootView;
    public final ImageView icBack, settingIcon, premiumIcon;
    public final TextView bs24, btnStartAdjust, BTNstopAdjust, btn, btnStop;
    public final SwitchCompat temperatureAdjuster, heatingSwitch;
    public final LinearLayout temperatureProgressParent, progressParentFull, batteryLowProgressParent;
    public final Slider slider, temperatureSlider;
    public final TextView heatingValue, temperatureText;
    public final SwitchCompat chargerStatus, chargerPluggedSwitch, swDisconnected, chargerUnpluggedSwitch;
    public final SwitchCompat swBatteryFull, notificationSwitch, swBatteryLow, overlaySwitch;
    public final Slider sliderMaxTempValues, fullThresholdSlider, sliderMinTempValues, lowThresholdSlider;
    public final TextView maxTemp, fullThresholdText, batteryFullValue, minTemp, lowThresholdText, batteryLowValue;
    public final FrameLayout adSpace, nativeBorder, admobContainer;
    public final ConstraintLayout nativeContainer;

    /**
     * Each lookup searches the whole subtree under the root; an id that is not there yields null
     * for that field rather than an error.
     */
    private MoreFragmentBinding(ScrollView rootView) {
        this.rootView = rootView;
        icBack = rootView.findViewById(R.id.icBack);
        settingIcon = rootView.findViewById(R.id.settingIcon);
        premiumIcon = rootView.findViewById(R.id.premiumIcon);
        bs24 = rootView.findViewById(R.id.bs24);
        btnStartAdjust = rootView.findViewById(R.id.btnStartAdjust);
        BTNstopAdjust = rootView.findViewById(R.id.BTNstopAdjust);
        btn = rootView.findViewById(R.id.btn);
        btnStop = rootView.findViewById(R.id.btnStop);
        // The chained assignment runs one lookup and stores the result in both fields;
        // findViewById's generic result takes the type of the field it is assigned to directly.
        temperatureAdjuster = heatingSwitch = rootView.findViewById(R.id.temperatureAdjuster);
        temperatureProgressParent = rootView.findViewById(R.id.temperatureProgressParent);
        slider = temperatureSlider = rootView.findViewById(R.id.slider);
        heatingValue = temperatureText = rootView.findViewById(R.id.heatingValue);
        chargerStatus = chargerPluggedSwitch = rootView.findViewById(R.id.chargerStatus);
        swDisconnected = chargerUnpluggedSwitch = rootView.findViewById(R.id.swDisconnected);
        swBatteryFull = notificationSwitch = rootView.findViewById(R.id.swBatteryFull);
        progressParentFull = rootView.findViewById(R.id.progressParentFull);
        sliderMaxTempValues = fullThresholdSlider = rootView.findViewById(R.id.sliderMaxTempValues);
        // Three fields, one TextView: setting text through any of them changes the same label, and
        // the same holds for the low-side trio below.
        maxTemp = fullThresholdText = batteryFullValue = rootView.findViewById(R.id.maxTemp);
        swBatteryLow = overlaySwitch = rootView.findViewById(R.id.swBatteryLow);
        batteryLowProgressParent = rootView.findViewById(R.id.batteryLowProgressParent);
        sliderMinTempValues = lowThresholdSlider = rootView.findViewById(R.id.sliderMinTempValues);
        minTemp = lowThresholdText = batteryLowValue = rootView.findViewById(R.id.minTemp);
        // The ad slot views are found like the rest; nativeContainer is a ConstraintLayout while
        // adSpace, nativeBorder and admobContainer are FrameLayouts, so layout params must match
        // each type.
        adSpace = rootView.findViewById(R.id.adSpace);
        nativeBorder = rootView.findViewById(R.id.nativeBorder);
        nativeContainer = rootView.findViewById(R.id.nativeContainer);
        admobContainer = rootView.findViewById(R.id.admobContainer);
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static MoreFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MoreFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout's own root, which bind needs; a
        // non-null parent still provides its layout params.
        View root = inflater.inflate(R.layout.more_fragment, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    public static MoreFragmentBinding bind(View root) {
        // The layout's root must be a ScrollView; any other root type makes this cast throw
        // ClassCastException.
        return new MoreFragmentBinding((ScrollView) root);
    }
}
