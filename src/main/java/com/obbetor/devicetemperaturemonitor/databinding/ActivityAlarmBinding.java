/*
 * Wraps the alarm layout's root LinearLayout and five child views, each found once by id. Both
 * inflate overloads end in bind, which does the cast and the lookups, so bind alone serves a tree
 * that is already inflated.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/activity_alarm.xml, the alarm screen (BatteryAlarmActivity).
 */
public final class ActivityAlarmBinding {
    private final LinearLayout rootView;
    public final LottieAnimationView animationView2;
    /**
     * A view absent from the layout leaves its field null, since findViewById returns null for an
     * unknown id.
     */
    public final TextView titleText, messageText, stopButton, dismissButton;

    private ActivityAlarmBinding(LinearLayout rootView, LottieAnimationView animationView2, TextView titleText,
            TextView messageText, TextView stopButton, TextView dismissButton) {
        this.rootView = rootView;
        this.animationView2 = animationView2;
        this.titleText = titleText;
        this.messageText = messageText;
        this.stopButton = stopButton;
        this.dismissButton = dismissButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAlarmBinding inflate(LayoutInflater inflater) {
        // With no parent, no layout params are derived for the root.
        return inflate(inflater, null, false);
    }

    public static ActivityAlarmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind receives this layout's root rather than the
        // parent. addView then attaches it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_alarm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAlarmBinding bind(View root) {
        // Throws ClassCastException if root is not a LinearLayout.
        return new ActivityAlarmBinding((LinearLayout) root,
                root.findViewById(R.id.animationView2),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.messageText),
                root.findViewById(R.id.stopButton),
                root.findViewById(R.id.dismissButton));
    }
}
