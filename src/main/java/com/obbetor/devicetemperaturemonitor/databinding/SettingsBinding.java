/*
 * Builds the settings screen's binding by finding each view once under the NestedScrollView root
 * and grouping them into small holders: a toolbar wrapper, SettingCardBinding cards and rows, one
 * floating-widget SwitchCard and several two-view Pair rows. inflate creates the detached tree and
 * can add it to a parent. bind then hands the root to the private constructor, which fills every
 * group in one pass. Holders keep only references to views in this tree, so a view reached under
 * two field names is one object.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_setting.xml, the settings screen (imported as Y5.SettingsBinding
 * too). The code names some rows in two ways; each name points at the one view.
 */
public final class SettingsBinding {
    /** The toolbar row. */
    public static final class Toolbar {
        /**
         * The only view the toolbar holder carries.
         */
        public final ImageView backButton;

        Toolbar(ImageView backButton) {
            this.backButton = backButton;
        }
    }

    /** The floating-widget card. */
    public static final class SwitchCard {
        public final MaterialCardView root;
        public final SwitchCompat switchView, floatingSwitch;
        /**
         * Typed Object, so callers must cast before using view methods; each holds whatever
         * findViewById returned for its id.
         */
        public final Object leadingIcon, title;
        public final SwitchCompat switch_;

        SwitchCard(View parent) {
            root = parent.findViewById(R.id.settingFloatingCard);
            // One lookup fills all three switch fields, and getSwitch returns the same view.
            switchView = floatingSwitch = switch_ = parent.findViewById(R.id.settingFloatingSwitch);
            leadingIcon = parent.findViewById(R.id.settingFloatingIcon);
            title = parent.findViewById(R.id.settingFloatingTitle);
        }

        public SwitchCompat getSwitch() {
            return switch_;
        }
    }

    /** A row of two views: the unit card (toggle group, label) or an alarm option (title, value or switch). */
    public static final class Pair {
        /**
         * The raw views as passed; the typed fields below are derived from them once in the
         * constructor and never updated.
         */
        public final Object first, second;
        public final TextView headerText, valueText;
        public final SwitchCompat toggleSwitch, switchWidget;

        Pair(View first, View second) {
            this.first = first;
            this.second = second;
            // If first is not a TextView, the header falls back to second, which must then be a
            // TextView or this cast throws. Example: temperatureUnitCard passes the unit toggle
            // first, so unless that view is a TextView its header is the unit title.
            this.headerText = first instanceof TextView ? (TextView) first : (TextView) second;
            // SwitchCompat extends TextView through CompoundButton, so when second is a switch,
            // valueText holds that switch as well.
            this.valueText = second instanceof TextView ? (TextView) second : null;
            // Both names stay null unless second is a SwitchCompat; callers must check before use.
            this.toggleSwitch = this.switchWidget = second instanceof SwitchCompat ? (SwitchCompat) second : null;
        }
    }

    /**
     * The inflated root, returned by getRoot; every lookup below searches within it.
     */
    private final NestedScrollView rootView;
    public final LinearLayout rootLayout;
    public final TextView titleText, subtitleText;
    public final View bcmVip;
    public final Toolbar toolbar;
    public final SettingCardBinding cardHeatingAlert, cardAppTheme, cardAppLanguage;
    public final SettingCardBinding shareApp, rateUs, feedback, cardPrivacy;
    public final SwitchCard cardFloatingWidget, floatingWidgetLayout;
    public final Pair temperatureUnitCard, temperatureCard;
    public final Pair infoCard, ringtoneSetting;
    public final Pair optionCard, snoozeSetting;
    public final Pair switchCard, vibrateWhileRingingLayout;
    public final Pair alarmInSilentLayout;
    public final Pair toggleCard, vibrateInSilentLayout;

    /**
     * Every holder constructor reads its ids from this same root, so all fields point into one
     * tree; missing ids leave nulls inside the holders.
     */
    private SettingsBinding(NestedScrollView root) {
        rootView = root;
        rootLayout = root.findViewById(R.id.settingRootLayout);
        titleText = root.findViewById(R.id.settingTitleText);
        subtitleText = root.findViewById(R.id.settingSubtitleText);
        bcmVip = root.findViewById(R.id.bcmVip);
        // Only the back button is looked up for the toolbar; the holder just wraps it.
        toolbar = new Toolbar(root.findViewById(R.id.settingBackButton));
        cardHeatingAlert = SettingCardBinding.card(root, R.id.settingHeatingCard, R.id.settingHeatingIcon,
                R.id.settingHeatingTitle, R.id.settingHeatingValue);
        cardAppTheme = SettingCardBinding.card(root, R.id.settingThemeCard, R.id.settingThemeIcon,
                R.id.settingThemeTitle, R.id.settingThemeValue);
        cardAppLanguage = SettingCardBinding.card(root, R.id.settingLanguageCard, R.id.settingLanguageIcon,
                R.id.settingLanguageTitle, R.id.settingLanguageValue);
        shareApp = SettingCardBinding.row(root, R.id.settingShareRow, R.id.settingShareDivider,
                R.id.settingShareIcon, R.id.settingShareTitle);
        rateUs = SettingCardBinding.row(root, R.id.settingRateRow, R.id.settingRateDivider,
                R.id.settingRateIcon, R.id.settingRateTitle);
        feedback = SettingCardBinding.row(root, R.id.settingFeedbackRow, R.id.settingFeedbackDivider,
                R.id.settingFeedbackIcon, R.id.settingFeedbackTitle);
        cardPrivacy = SettingCardBinding.row(root, R.id.settingPrivacyRow, R.id.settingPrivacyDivider,
                R.id.settingPrivacyIcon, R.id.settingPrivacyTitle);
        // One SwitchCard instance stored under two names, so both fields expose the identical
        // holder and views.
        cardFloatingWidget = floatingWidgetLayout = new SwitchCard(root);
        temperatureUnitCard = temperatureCard = new Pair(root.findViewById(R.id.settingUnitToggle),
                root.findViewById(R.id.settingUnitTitle));
        // Here the value id comes first and the title second, so if both are TextViews headerText
        // is the ringtone value view and valueText the title; snooze below uses title-then-value
        // order.
        infoCard = ringtoneSetting = new Pair(root.findViewById(R.id.setting_ringtoneValue),
                root.findViewById(R.id.setting_ringtoneTitle));
        optionCard = snoozeSetting = new Pair(root.findViewById(R.id.setting_snoozeTitle),
                root.findViewById(R.id.setting_snoozeValue));
        // Title then switch: headerText is the title, and since a SwitchCompat is a TextView,
        // valueText and toggleSwitch both hold the switch.
        switchCard = vibrateWhileRingingLayout = new Pair(root.findViewById(R.id.setting_vibrate_ringingTitle),
                root.findViewById(R.id.setting_vibrate_ringingSwitch));
        alarmInSilentLayout = new Pair(root.findViewById(R.id.setting_alarm_silentTitle),
                root.findViewById(R.id.setting_alarm_silentSwitch));
        toggleCard = vibrateInSilentLayout = new Pair(root.findViewById(R.id.setting_vibrate_silentTitle),
                root.findViewById(R.id.setting_vibrate_silentSwitch));
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflate so bind receives the layout's own root; parent, when non-null, only
        // provides layout params.
        View root = inflater.inflate(R.layout.fragment_setting, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsBinding bind(View root) {
        // The layout's root must be a NestedScrollView or this cast throws.
        return new SettingsBinding((NestedScrollView) root);
    }
}
