/*
 * Gives the onboarding screen typed access to its pager, page indicator, top native ad slot and
 * its text and image views. inflate creates the detached tree and can add it to a parent. bind
 * then finds each view by id and passes them to the private constructor in parameter order. The
 * constructor only copies them into fields, storing the one ViewPager2 under two names.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.obbetor.devicetemperaturemonitor.R;
import com.zhpan.indicator.IndicatorView;

/**
 * Binding of res/layout/onboarding.xml, the onboarding pager with its top native ad slot. Its back
 * action names the pager pager.
 */
public final class OnboardingBinding {
    private final ConstraintLayout rootView;
    public final ViewPager2 viewPager, pager;
    public final IndicatorView indicator;
    public final ConstraintLayout nativeContainer;
    public final FrameLayout admobContainer;
    /**
     * Kept as a plain View, so callers can use only View methods such as visibility on the border.
     */
    public final View nativeBorder;
    public final TextView nextTopBtn, linkText;
    public final ImageView onboardingImage;

    private OnboardingBinding(ConstraintLayout rootView, ViewPager2 viewPager, IndicatorView indicator,
            ConstraintLayout nativeContainer, FrameLayout admobContainer, View nativeBorder, TextView nextTopBtn,
            TextView linkText, ImageView onboardingImage) {
        this.rootView = rootView;
        // Assignment runs right to left: pager gets the reference first, then viewPager gets the
        // same one.
        this.viewPager = this.pager = viewPager;
        this.indicator = indicator;
        this.nativeContainer = nativeContainer;
        this.admobContainer = admobContainer;
        this.nativeBorder = nativeBorder;
        this.nextTopBtn = nextTopBtn;
        this.linkText = linkText;
        this.onboardingImage = onboardingImage;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static OnboardingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflate; parent, when non-null, only supplies layout params, and it must be
        // non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OnboardingBinding bind(View root) {
        // Arguments follow the constructor's order. Each findViewById result is cast to the
        // parameter it fills, so a view of another type under an id throws ClassCastException
        // here, and a missing id passes null.
        return new OnboardingBinding((ConstraintLayout) root, root.findViewById(R.id.viewPager),
                root.findViewById(R.id.indicator), root.findViewById(R.id.nativeContainer),
                root.findViewById(R.id.admobContainer), root.findViewById(R.id.nativeBorder),
                root.findViewById(R.id.nextTopBtn), root.findViewById(R.id.linkText),
                root.findViewById(R.id.onboardingImage));
    }
}
