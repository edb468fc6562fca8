/*
 * Holds the views of an inflated usage screen: an app list, a line chart, a loading animation, a
 * permission prompt, period controls, duration and total labels and the ad slot views. Views
 * arrive two ways: bind, or a caller doing its own lookups, passes twenty-one of them to the
 * public constructor, which then finds six more by id under the root. inflate builds the tree and
 * delegates to bind, so every path ends in the constructor.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.LineChart;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_usage.xml (the usage screen; the code imports it as
 * layouts.SettingsBinding / bindings.SettingsBinding). UsageFragment looks the views up itself and
 * passes them in; the rows it does not pass are found here.
 */
public final class FragmentUsageBinding {
    private final NestedScrollView rootView;
    public final RecyclerView AppsRecycler;
    public final TextView headerText, headerSubText, daysTv, summaryText, summaryValue, todayTv;
    public final FrameLayout admobContainer;
    public final Button goToSettingsButton;
    public final View headerDivider, chartDivider, nativeBorder, sectionDivider;
    public final LineChart lineChart;
    public final LottieAnimationView loadingProgressBar;
    public final ConstraintLayout nativeContainer;
    public final CardView nonPermissionLayout, periodButtons;
    public final ImageView premiumIcon, settingIcon;
    public final TextView allowPermission, durationHours, durationMinutes, totalHours, totalMinutes;
    public final ScrollView scrollView;

    /**
     * Public, unlike the other bindings' private constructors, so views found elsewhere can be
     * passed in and are stored as given. Several parameters share a type (TextView, View,
     * CardView), so swapped arguments compile and only show up at runtime as the wrong view.
     */
    public FragmentUsageBinding(NestedScrollView rootView, RecyclerView AppsRecycler, TextView headerText,
            TextView headerSubText, FrameLayout admobContainer, Button goToSettingsButton, View headerDivider,
            TextView daysTv, LineChart lineChart, View chartDivider, LottieAnimationView loadingProgressBar,
            View nativeBorder, ConstraintLayout nativeContainer, CardView nonPermissionLayout,
            CardView periodButtons, ImageView premiumIcon, View sectionDivider, TextView summaryText,
            TextView summaryValue, ImageView settingIcon, TextView todayTv) {
        this.rootView = rootView;
        this.AppsRecycler = AppsRecycler;
        this.headerText = headerText;
        this.headerSubText = headerSubText;
        this.admobContainer = admobContainer;
        this.goToSettingsButton = goToSettingsButton;
        this.headerDivider = headerDivider;
        this.daysTv = daysTv;
        this.lineChart = lineChart;
        this.chartDivider = chartDivider;
        this.loadingProgressBar = loadingProgressBar;
        this.nativeBorder = nativeBorder;
        this.nativeContainer = nativeContainer;
        this.nonPermissionLayout = nonPermissionLayout;
        this.periodButtons = periodButtons;
        this.premiumIcon = premiumIcon;
        this.sectionDivider = sectionDivider;
        this.summaryText = summaryText;
        this.summaryValue = summaryValue;
        this.settingIcon = settingIcon;
        this.todayTv = todayTv;
        // These six are looked up under rootView rather than taken from the caller, so rootView
        // must be non-null; each is null if its id is absent.
        this.allowPermission = rootView.findViewById(R.id.allowPermission);
        this.durationHours = rootView.findViewById(R.id.durationHours);
        this.durationMinutes = rootView.findViewById(R.id.durationMinutes);
        this.totalHours = rootView.findViewById(R.id.totalHours);
        this.totalMinutes = rootView.findViewById(R.id.totalMinutes);
        // scrollView is a plain ScrollView found inside the NestedScrollView root, not the root
        // itself.
        this.scrollView = rootView.findViewById(R.id.scrollView);
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static FragmentUsageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing true with a null parent throws NullPointerException at addView; passing false leaves
     * attaching to the caller.
     */
    public static FragmentUsageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_usage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Several fields come from ids with another name: headerText, headerSubText, headerDivider,
     * chartDivider, sectionDivider, summaryText and summaryValue read the usage-prefixed ids, so
     * headerText comes from usageHeaderText. The root must be a NestedScrollView or the cast
     * throws ClassCastException.
     */
    public static FragmentUsageBinding bind(View root) {
        return new FragmentUsageBinding((NestedScrollView) root, root.findViewById(R.id.AppsRecycler),
                root.findViewById(R.id.usageHeaderText), root.findViewById(R.id.usageHeaderSubText),
                root.findViewById(R.id.admobContainer), root.findViewById(R.id.goToSettingsButton),
                root.findViewById(R.id.usageHeaderDivider), root.findViewById(R.id.daysTv),
                root.findViewById(R.id.lineChart), root.findViewById(R.id.usageChartDivider),
                root.findViewById(R.id.loadingProgressBar), root.findViewById(R.id.nativeBorder),
                root.findViewById(R.id.nativeContainer), root.findViewById(R.id.nonPermissionLayout),
                root.findViewById(R.id.periodButtons), root.findViewById(R.id.premiumIcon),
                root.findViewById(R.id.usageSectionDivider), root.findViewById(R.id.usageSummaryText),
                root.findViewById(R.id.usageSummaryValue), root.findViewById(R.id.settingIcon),
                root.findViewById(R.id.todayTv));
    }
}
