/*
 * Looks up every view of the temperature screen once, in the private constructor, and keeps it in
 * a public final field, so callers reach views through fields rather than by id. Both inflate
 * overloads and bind end in that constructor: inflate builds the layout, optionally adds it to a
 * parent, then hands the root to bind, which casts it and runs the lookups. Alias fields come from
 * chained assignments, so they hold the same reference and a change made through one name is seen
 * through the others.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_temperature.xml, the temperature screen. The alert switch, its
 * level panel, slider and level label and the floating-widget switch each go by several names in
 * the code; each name points at the one view.
 */
public final class TemperatureBinding {
    private final NestedScrollView rootView;
    public final HeaderBinding header;
    public final LottieAnimationView lottieAnimation;
    public final TextView temperatureText, statusText, titleText, unitSummaryText;
    public final MaterialButtonToggleGroup unitToggleGroup;
    public final SwitchCompat temperatureSwitch, alarmSwitch;
    public final LinearLayout temperatureProgressParent, progressParent;
    public final Slider temperatureSlider, slider;
    public final TextView selectedUnitText, levelText, heatingLevelText, heatingValue;
    public final SwitchCompat floatingWidgetSwitch, floatingSwitch;
    public final FrameLayout nativeBorder, admobContainer;
    public final ConstraintLayout nativeContainer;

    private TemperatureBinding(NestedScrollView rootView) {
        this.rootView = rootView;
        // The header include gets its own binding, built from the view found under R.id.header.
        header = HeaderBinding.bind(rootView.findViewById(R.id.header));
        lottieAnimation = rootView.findViewById(R.id.lottieAnimation);
        temperatureText = rootView.findViewById(R.id.temperatureText);
        statusText = rootView.findViewById(R.id.statusText);
        titleText = rootView.findViewById(R.id.titleText);
        unitSummaryText = rootView.findViewById(R.id.unitSummaryText);
        unitToggleGroup = rootView.findViewById(R.id.unitToggleGroup);
        // A chained assignment stores one SwitchCompat in both fields; a listener set through
        // alarmSwitch replaces one set through temperatureSwitch.
        temperatureSwitch = alarmSwitch = rootView.findViewById(R.id.temperatureSwitch);
        temperatureProgressParent = progressParent = rootView.findViewById(R.id.temperatureProgressParent);
        temperatureSlider = slider = rootView.findViewById(R.id.temperatureSlider);
        // All four label names hold the same TextView, so text written through any of them lands
        // in one view.
        selectedUnitText = levelText = heatingLevelText = heatingValue = rootView.findViewById(R.id.selectedUnitText);
        floatingWidgetSwitch = floatingSwitch = rootView.findViewById(R.id.floatingWidgetSwitch);
        nativeBorder = rootView.findViewById(R.id.nativeBorder);
        admobContainer = rootView.findViewById(R.id.admobContainer);
        nativeContainer = rootView.findViewById(R.id.nativeContainer);
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static TemperatureBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater has no container, so the layout_ attributes on the root
        // of fragment_temperature.xml are not turned into layout params.
        return inflate(inflater, null, false);
    }

    public static TemperatureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached so that inflate returns the layout's own root,
        // not the parent; the parent still supplies layout params. With attachToParent true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_temperature, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TemperatureBinding bind(View root) {
        // The root must be a NestedScrollView or the cast throws ClassCastException; any id not
        // found in it leaves its field null.
        return new TemperatureBinding((NestedScrollView) root);
    }
}
