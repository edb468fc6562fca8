/*
 * Wraps the result screen's root ConstraintLayout and its views. A caller either passes the views
 * to the public constructor or lets bind find them by id; both inflate overloads create the tree
 * and end in bind. Two views are stored under several names, so every name in a group reads and
 * writes one view.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/cleaning_finished.xml, the junk cleaner's result screen. The power-saving
 * switch is settingsSwitch in the fragment, powerUsageSwitch, writeSettingsSwitch and
 * batterySaverSwitch in its listeners; the charger-plugged switch is also chargerNotificationSwitch.
 */
public final class CleaningFinishedBinding {
    private final ConstraintLayout rootView;
    public final FrameLayout admobContainer;
    /**
     * All four names hold the view with id batterySaverSwitch, so a checked state set through one
     * shows through all. A switch keeps a single checked-change listener, so the last one set
     * under any of the four names is the only one that runs.
     */
    public final SwitchCompat settingsSwitch, powerUsageSwitch, writeSettingsSwitch, batterySaverSwitch;
    /**
     * button is the view with id doneButton.
     */
    public final Button button;
    public final MaterialCardView chargerPluggedCard;
    /**
     * chargerPluggedSwitch and chargerNotificationSwitch are one view; chargerUnpluggedSwitch is a
     * separate view.
     */
    public final SwitchCompat chargerPluggedSwitch, chargerNotificationSwitch;
    public final SwitchCompat chargerUnpluggedSwitch;
    public final TextView descriptionText;
    public final View nativeBorder;
    public final ConstraintLayout nativeContainer;
    public final ImageView navBackIcon;

    /**
     * The constructor takes one argument per view and fills the alias fields itself, so a caller
     * passes batterySaverSwitch once rather than four switches.
     */
    public CleaningFinishedBinding(ConstraintLayout rootView, FrameLayout admobContainer,
            SwitchCompat batterySaverSwitch, Button button, MaterialCardView chargerPluggedCard,
            SwitchCompat chargerPluggedSwitch, SwitchCompat chargerUnpluggedSwitch, TextView descriptionText,
            View nativeBorder, ConstraintLayout nativeContainer, ImageView navBackIcon) {
        this.rootView = rootView;
        this.admobContainer = admobContainer;
        this.settingsSwitch = this.powerUsageSwitch = this.writeSettingsSwitch = this.batterySaverSwitch = batterySaverSwitch;
        this.button = button;
        this.chargerPluggedCard = chargerPluggedCard;
        this.chargerPluggedSwitch = this.chargerNotificationSwitch = chargerPluggedSwitch;
        this.chargerUnpluggedSwitch = chargerUnpluggedSwitch;
        this.descriptionText = descriptionText;
        this.nativeBorder = nativeBorder;
        this.nativeContainer = nativeContainer;
        this.navBackIcon = navBackIcon;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CleaningFinishedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CleaningFinishedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cleaning_finished, parent, false);
        // The root is inflated detached so that bind casts this layout's root. Attaching then
        // needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CleaningFinishedBinding bind(View root) {
        // Three arguments are SwitchCompat, so reordering the switch lookups compiles and wires
        // the wrong switch without any error.
        return new CleaningFinishedBinding((ConstraintLayout) root,
                root.findViewById(R.id.admobContainer),
                root.findViewById(R.id.batterySaverSwitch),
                root.findViewById(R.id.doneButton),
                root.findViewById(R.id.chargerPluggedCard),
                root.findViewById(R.id.chargerPluggedSwitch),
                root.findViewById(R.id.chargerUnpluggedSwitch),
                root.findViewById(R.id.descriptionText),
                root.findViewById(R.id.nativeBorder),
                root.findViewById(R.id.nativeContainer),
                root.findViewById(R.id.navBackIcon));
    }
}
