/*
 * Exposes the views of the free-trial paywall as public final fields, so calling code reaches
 * headers, price labels, the trial switch, links and buttons without its own lookups. inflate
 * builds the detached tree and can add it to a parent. bind then finds each of the twenty-three
 * child views by id and passes them by position to the private constructor, which only copies them
 * into fields. Nothing is recomputed after construction, so the binding stays tied to one tree.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/premium_free_trial.xml, the free-trial paywall (weekly trial or yearly plan).
 */
public final class PremiumFreeTrialBinding {
    /**
     * The layout's root, returned by getRoot and used by callers to put the whole paywall on
     * screen.
     */
    private final ConstraintLayout rootView;
    public final ImageView headerImage;
    public final TextView continueButton;
    /**
     * A SwitchCompat, so callers can read or set its checked state and listen for changes through
     * the usual CompoundButton methods.
     */
    public final SwitchCompat trialSwitch;
    public final TextView privacyLink;
    public final TextView termsLink;
    /**
     * The subsections use different container types: a ConstraintLayout here and LinearLayouts for
     * the next two. Code that changes their children's layout params must use the params class of
     * the matching parent.
     */
    public final ConstraintLayout subsection1;
    public final LinearLayout subsection2;
    public final LinearLayout subsection3;
    public final TextView text1Price;
    public final ConstraintLayout innerConstraint3;
    public final ConstraintLayout innerConstraint4;
    public final TextView priceText;
    public final TextView priceDescription;
    public final TextView renewInfo;
    /**
     * A ScrollView nested inside the layout, separate from the ConstraintLayout root that getRoot
     * returns; scrolling acts on this view only.
     */
    public final ScrollView scrollView;
    public final TextView typewriterText;
    public final ImageView closeBtn1;
    public final TextView lastText;
    public final TextView planDescription;
    public final TextView yearlyPrice;
    public final TextView weeklyPrice;
    public final TextView termsText;
    public final TextView trialButton;

    /**
     * Parameters are positional and many share a type: fourteen are TextView, so swapping two of
     * them still compiles but binds the wrong views. bind must keep this exact order.
     */
    private PremiumFreeTrialBinding(ConstraintLayout rootView,
            ImageView headerImage,
            TextView continueButton,
            SwitchCompat trialSwitch,
            TextView privacyLink,
            TextView termsLink,
            ConstraintLayout subsection1,
            LinearLayout subsection2,
            LinearLayout subsection3,
            TextView text1Price,
            ConstraintLayout innerConstraint3,
            ConstraintLayout innerConstraint4,
            TextView priceText,
            TextView priceDescription,
            TextView renewInfo,
            ScrollView scrollView,
            TextView typewriterText,
            ImageView closeBtn1,
            TextView lastText,
            TextView planDescription,
            TextView yearlyPrice,
            TextView weeklyPrice,
            TextView termsText,
            TextView trialButton) {
        // Only copies each argument; a null from a missing id is stored as is, and later use of
        // that field fails at the caller.
        this.rootView = rootView;
        this.headerImage = headerImage;
        this.continueButton = continueButton;
        this.trialSwitch = trialSwitch;
        this.privacyLink = privacyLink;
        this.termsLink = termsLink;
        this.subsection1 = subsection1;
        this.subsection2 = subsection2;
        this.subsection3 = subsection3;
        this.text1Price = text1Price;
        this.innerConstraint3 = innerConstraint3;
        this.innerConstraint4 = innerConstraint4;
        this.priceText = priceText;
        this.priceDescription = priceDescription;
        this.renewInfo = renewInfo;
        this.scrollView = scrollView;
        this.typewriterText = typewriterText;
        this.closeBtn1 = closeBtn1;
        this.lastText = lastText;
        this.planDescription = planDescription;
        this.yearlyPrice = yearlyPrice;
        this.weeklyPrice = weeklyPrice;
        this.termsText = termsText;
        this.trialButton = trialButton;
    }

    /**
     * Returns the root passed to the constructor, the same view inflate built or bind was given.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static PremiumFreeTrialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PremiumFreeTrialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflate so bind gets the layout's own root; parent, when non-null, only
        // provides layout params.
        View root = inflater.inflate(R.layout.premium_free_trial, parent, false);
        if (attachToParent) {
            // parent must be non-null here, or addView throws.
            parent.addView(root);
        }
        return bind(root);
    }

    public static PremiumFreeTrialBinding bind(View root) {
        // Each lookup's type comes from the constructor parameter it fills: a missing id gives
        // null, and a view of the wrong type throws ClassCastException before the constructor
        // runs.
        return new PremiumFreeTrialBinding((ConstraintLayout) root,
                root.findViewById(R.id.headerImage),
                root.findViewById(R.id.continueButton),
                root.findViewById(R.id.trialSwitch),
                root.findViewById(R.id.privacyLink),
                root.findViewById(R.id.termsLink),
                root.findViewById(R.id.subsection1),
                root.findViewById(R.id.subsection2),
                root.findViewById(R.id.subsection3),
                root.findViewById(R.id.text1Price),
                root.findViewById(R.id.innerConstraint3),
                root.findViewById(R.id.innerConstraint4),
                root.findViewById(R.id.priceText),
                root.findViewById(R.id.priceDescription),
                root.findViewById(R.id.renewInfo),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.typewriterText),
                root.findViewById(R.id.closeBtn1),
                root.findViewById(R.id.lastText),
                root.findViewById(R.id.planDescription),
                root.findViewById(R.id.yearlyPrice),
                root.findViewById(R.id.weeklyPrice),
                root.findViewById(R.id.termsText),
                root.findViewById(R.id.trialButton));
    }
}
