/*
 * Binds the views of an inflated paywall layout: a scrolling content area, two plan cards with
 * their images and price labels, and close, continue, limited-version and legal-link controls.
 * bind looks up every child by id and hands them positionally to the private constructor, which
 * only stores them; the inflate overloads create the tree and then delegate to bind. Nothing here
 * reacts to clicks or selection, so callers own all behaviour and state.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_premium_weekly_and_yearly.xml, the weekly/yearly paywall.
 */
public final class FragmentPremiumWeeklyAndYearlyBinding {
    private final ConstraintLayout rootView;
    /**
     * content is a ScrollView found by id under the root, a descendant and not the
     * ConstraintLayout root itself.
     */
    public final ScrollView content;
    public final ConstraintLayout yearlyCard, weeklyCard;
    public final ImageView yearlyFrontImg, weeklyCheckImg, closeButton;
    public final TextView yearlyPrice, weeklyPrice, weeklyDiscountText, continueButton, tryLimitedVersion,
            privacyLink, termsLink;

    /**
     * The fourteen parameters are stored as given; seven of them are TextViews, so a swapped
     * argument in bind compiles and only shows at runtime as the wrong label.
     */
    private FragmentPremiumWeeklyAndYearlyBinding(ConstraintLayout rootView, ScrollView content,
            ConstraintLayout yearlyCard, ConstraintLayout weeklyCard, ImageView yearlyFrontImg,
            ImageView weeklyCheckImg, ImageView closeButton, TextView yearlyPrice, TextView weeklyPrice,
            TextView weeklyDiscountText, TextView continueButton, TextView tryLimitedVersion, TextView privacyLink,
            TextView termsLink) {
        this.rootView = rootView;
        this.content = content;
        this.yearlyCard = yearlyCard;
        this.weeklyCard = weeklyCard;
        this.yearlyFrontImg = yearlyFrontImg;
        this.weeklyCheckImg = weeklyCheckImg;
        this.closeButton = closeButton;
        this.yearlyPrice = yearlyPrice;
        this.weeklyPrice = weeklyPrice;
        this.weeklyDiscountText = weeklyDiscountText;
        this.continueButton = continueButton;
        this.tryLimitedVersion = tryLimitedVersion;
        this.privacyLink = privacyLink;
        this.termsLink = termsLink;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentPremiumWeeklyAndYearlyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentPremiumWeeklyAndYearlyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is told not to attach, so addView below is the only attach while parent,
        // when given, still supplies layout params; attachToParent true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.fragment_premium_weekly_and_yearly, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentPremiumWeeklyAndYearlyBinding bind(View root) {
        return new FragmentPremiumWeeklyAndYearlyBinding((ConstraintLayout) root, root.findViewById(R.id.content),
                root.findViewById(R.id.yearlyCard), root.findViewById(R.id.weeklyCard),
                root.findViewById(R.id.yearlyFrontImg), root.findViewById(R.id.weeklyCheckImg),
                root.findViewById(R.id.closeButton), root.findViewById(R.id.yearlyPrice),
                root.findViewById(R.id.weeklyPrice), root.findViewById(R.id.weeklyDiscountText),
                root.findViewById(R.id.continueButton), root.findViewById(R.id.tryLimitedVersion),
                root.findViewById(R.id.privacyLink), root.findViewById(R.id.termsLink));
    }
}
