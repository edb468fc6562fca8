/*
 * Gathers the junk-scan screen's views under the ConstraintLayout root. They are the size readout
 * and status text, the scan progress bar, three junk cards, the scan button and the native ad
 * slot. Each card has a status icon, a scanning ProgressBar, a size label, expand and select-all
 * icons and its own RecyclerView. inflate creates the detached tree and can add it to a parent.
 * bind casts the root, and the private constructor runs every lookup once.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_talla_lia.xml, the junk cleaner scan screen. The retry action
 * (ActionClickListener2) names the scan progress bar progressBar; it is the same view.
 */
public final class TallaLiaBinding {
    /**
     * The inflated root, returned by getRoot; every lookup searches beneath it.
     */
    private final ConstraintLayout rootView;
    public final ImageView navBackIcon;
    public final TextView sizeValueText, sizeUnitText, statusText;
    /**
     * scanProgress and progressBar are one ProgressBar; setting progress or visibility through
     * either changes the same bar.
     */
    public final ProgressBar scanProgress, progressBar;
    public final ConstraintLayout firstJunkCard, secondJunkCard, thirdJunkCard;
    /**
     * Only the first and second cards have a status background field, so code handling all three
     * cards must not expect one for the third.
     */
    public final FrameLayout firstStatusBackground, secondStatusBackground;
    public final ImageView firstStatusIcon, secondStatusIcon, thirdStatusIcon;
    public final ProgressBar firstScanningView, secondScanningView, thirdScanningView;
    public final TextView firstJunkSize, secondJunkSize, thirdJunkSize;
    public final ImageView firstExpandIcon, secondExpandIcon, thirdExpandIcon;
    public final ImageView firstSelectAllIcon, secondSelectAllIcon, thirdSelectAllIcon;
    /**
     * The first card's list is named junkRecyclerView rather than following the first/second/third
     * pattern; it pairs with secondRecyclerView and thirdRecyclerView.
     */
    public final RecyclerView junkRecyclerView, secondRecyclerView, thirdRecyclerView;
    public final Button scanningBtn;
    /**
     * Kept as a plain View, so only View methods such as visibility apply to the border.
     */
    public final View nativeBorder;
    public final ConstraintLayout nativeContainer;
    public final FrameLayout admobContainer;

    /**
     * One pass of lookups against the root; an id that is absent leaves its field null rather than
     * throwing.
     */
    private TallaLiaBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        navBackIcon = rootView.findViewById(R.id.navBackIcon);
        sizeValueText = rootView.findViewById(R.id.sizeValueText);
        sizeUnitText = rootView.findViewById(R.id.sizeUnitText);
        statusText = rootView.findViewById(R.id.statusText);
        // One lookup stored under both names, typed ProgressBar by the field it is directly
        // assigned to.
        scanProgress = progressBar = rootView.findViewById(R.id.scanProgress);
        firstJunkCard = rootView.findViewById(R.id.firstJunkCard);
        secondJunkCard = rootView.findViewById(R.id.secondJunkCard);
        thirdJunkCard = rootView.findViewById(R.id.thirdJunkCard);
        firstStatusBackground = rootView.findViewById(R.id.firstStatusBackground);
        secondStatusBackground = rootView.findViewById(R.id.secondStatusBackground);
        firstStatusIcon = rootView.findViewById(R.id.firstStatusIcon);
        secondStatusIcon = rootView.findViewById(R.id.secondStatusIcon);
        thirdStatusIcon = rootView.findViewById(R.id.thirdStatusIcon);
        firstScanningView = rootView.findViewById(R.id.firstScanningView);
        secondScanningView = rootView.findViewById(R.id.secondScanningView);
        thirdScanningView = rootView.findViewById(R.id.thirdScanningView);
        firstJunkSize = rootView.findViewById(R.id.firstJunkSize);
        secondJunkSize = rootView.findViewById(R.id.secondJunkSize);
        thirdJunkSize = rootView.findViewById(R.id.thirdJunkSize);
        firstExpandIcon = rootView.findViewById(R.id.firstExpandIcon);
        secondExpandIcon = rootView.findViewById(R.id.secondExpandIcon);
        thirdExpandIcon = rootView.findViewById(R.id.thirdExpandIcon);
        firstSelectAllIcon = rootView.findViewById(R.id.firstSelectAllIcon);
        secondSelectAllIcon = rootView.findViewById(R.id.secondSelectAllIcon);
        thirdSelectAllIcon = rootView.findViewById(R.id.thirdSelectAllIcon);
        junkRecyclerView = rootView.findViewById(R.id.junkRecyclerView);
        secondRecyclerView = rootView.findViewById(R.id.secondRecyclerView);
        thirdRecyclerView = rootView.findViewById(R.id.thirdRecyclerView);
        scanningBtn = rootView.findViewById(R.id.scanningBtn);
        nativeBorder = rootView.findViewById(R.id.nativeBorder);
        nativeContainer = rootView.findViewById(R.id.nativeContainer);
        admobContainer = rootView.findViewById(R.id.admobContainer);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TallaLiaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TallaLiaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflate so bind gets the layout's own root; parent, when non-null, only
        // supplies layout params.
        View root = inflater.inflate(R.layout.fragment_talla_lia, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws.
            parent.addView(root);
        }
        return bind(root);
    }

    public static TallaLiaBinding bind(View root) {
        // The layout's root must be a ConstraintLayout; any other root type makes this cast throw
        // ClassCastException.
        return new TallaLiaBinding((ConstraintLayout) root);
    }
}
