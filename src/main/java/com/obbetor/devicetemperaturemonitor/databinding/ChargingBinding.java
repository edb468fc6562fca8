/*
 * Holds the charging screen's views under a root ConstraintLayout, with no inflate or bind of its
 * own. The public constructor stores whatever views it is given, nulls included, and getRoot
 * returns the root passed in. The fields mirror the constructor's 23 parameters, with the
 * notification switch stored under two names.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Binding of res/layout/charging.xml. ChargingFragment.onCreateView looks the views up by raw id
 * and builds it through the constructor; SwitchChangeListener names the notification switch
 * chargerSwitch.
 */
public final class ChargingBinding {
    private final ConstraintLayout rootView;
    public final FrameLayout admobContainer;
    /**
     * The eleven value texts are all TextView parameters, so an argument put in the wrong slot
     * compiles and silently shows its value in another view.
     */
    public final TextView firstValueText, secondValueText, thirdValueText, fourthValueText, fifthValueText;
    public final TextView sixthValueText, seventhValueText, eighthValueText, ninthValueText, tenthValueText;
    public final TextView eleventhValueText;
    public final ImageView actionImage, premiumIcon, settingIcon;
    /**
     * header is a HeaderBinding built by the caller, not a view.
     */
    public final HeaderBinding header;
    public final MaterialCardView selectedCard;
    /**
     * notificationSwitch and chargerSwitch are one SwitchCompat. A checked state set through
     * either shows through both, and a second setOnCheckedChangeListener under either name
     * replaces the first.
     */
    public final SwitchCompat notificationSwitch, chargerSwitch;
    public final ConstraintLayout actionLayout, nativeContainer;
    public final View nativeBorder;
    public final CircularProgressIndicator progressIndicator;

    /**
     * Parameters follow neither the field order nor a grouping by type: fifthValueText comes after
     * header and eleventhValueText after nativeContainer. Callers must match this exact order.
     */
    public ChargingBinding(ConstraintLayout rootView, FrameLayout admobContainer, TextView firstValueText,
            TextView secondValueText, TextView thirdValueText, TextView fourthValueText, ImageView actionImage,
            HeaderBinding header, TextView fifthValueText, MaterialCardView selectedCard,
            SwitchCompat notificationSwitch, ConstraintLayout actionLayout, TextView sixthValueText,
            TextView seventhValueText, TextView eighthValueText, TextView ninthValueText, TextView tenthValueText,
            View nativeBorder, ConstraintLayout nativeContainer, TextView eleventhValueText, ImageView premiumIcon,
            CircularProgressIndicator progressIndicator, ImageView settingIcon) {
        this.rootView = rootView;
        this.admobContainer = admobContainer;
        this.firstValueText = firstValueText;
        this.secondValueText = secondValueText;
        this.thirdValueText = thirdValueText;
        this.fourthValueText = fourthValueText;
        this.actionImage = actionImage;
        this.header = header;
        this.fifthValueText = fifthValueText;
        this.selectedCard = selectedCard;
        this.notificationSwitch = this.chargerSwitch = notificationSwitch;
        this.actionLayout = actionLayout;
        this.sixthValueText = sixthValueText;
        this.seventhValueText = seventhValueText;
        this.eighthValueText = eighthValueText;
        this.ninthValueText = ninthValueText;
        this.tenthValueText = tenthValueText;
        this.nativeBorder = nativeBorder;
        this.nativeContainer = nativeContainer;
        this.eleventhValueText = eleventhValueText;
        this.premiumIcon = premiumIcon;
        this.progressIndicator = progressIndicator;
        this.settingIcon = settingIcon;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
