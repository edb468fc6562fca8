/*
 * Holds the main layout's root ConstraintLayout and eight views found in it by id. bind performs
 * every lookup and the root cast. The inflate overloads only build the tree first, so an existing
 * tree can go straight to bind.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/activity_main.xml, MainActivity's layout (imported there as OnboardingBinding).
 */
public final class ActivityMainBinding {
    private final ConstraintLayout rootView;
    /**
     * navHost is filled from the view with id fragmentConstraintLayout, not from an id named
     * navHost.
     */
    public final FragmentContainerView navHost;
    public final LinearLayout adParentContainer;
    public final View bufferTop;
    public final TextView tvLoadingAd;
    public final FrameLayout adViewContainer;
    public final View bufferBottom;
    public final BottomNavigationView bottomNavigationView;
    public final ImageView junkBtn;

    private ActivityMainBinding(ConstraintLayout rootView, FragmentContainerView navHost,
            LinearLayout adParentContainer, View bufferTop, TextView tvLoadingAd, FrameLayout adViewContainer,
            View bufferBottom, BottomNavigationView bottomNavigationView, ImageView junkBtn) {
        this.rootView = rootView;
        this.navHost = navHost;
        this.adParentContainer = adParentContainer;
        this.bufferTop = bufferTop;
        this.tvLoadingAd = tvLoadingAd;
        this.adViewContainer = adViewContainer;
        this.bufferBottom = bufferBottom;
        this.bottomNavigationView = bottomNavigationView;
        this.junkBtn = junkBtn;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so that bind gets this layout's root; a given parent only
        // supplies layout params until addView. If attachToParent is true with a null parent,
        // addView fails with NullPointerException.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View root) {
        // findViewById is generic, so each call takes the type of the parameter it fills. A
        // reordered argument still compiles and fails only at runtime with ClassCastException, or
        // fails silently when both types fit, as bufferTop and bufferBottom do.
        return new ActivityMainBinding((ConstraintLayout) root,
                root.findViewById(R.id.fragmentConstraintLayout),
                root.findViewById(R.id.adParentContainer),
                root.findViewById(R.id.bufferTop),
                root.findViewById(R.id.tvLoadingAd),
                root.findViewById(R.id.adViewContainer),
                root.findViewById(R.id.bufferBottom),
                root.findViewById(R.id.bottomNavigationView),
                root.findViewById(R.id.junkBtn));
    }
}
