/*
 * Holds typed references to the views of an inflated layout: a Lottie animation, a percentage
 * label, time, day and date labels and a low-battery icon. The inflate overloads create the view
 * tree and then delegate to bind, which is also the entry point for a tree that already exists.
 * bind resolves every child by id once and passes the results, in order, to the private
 * constructor, which stores them in final fields.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/feedback.xml, the charging animation screen (BatteryAnimationActivity).
 */
public final class FeedbackBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout main;
    public final LottieAnimationView animation;
    public final TextView percentText, time, day, date;
    public final ImageView lowBatteryIcon;

    private FeedbackBinding(ConstraintLayout rootView, LottieAnimationView animation, TextView percentText,
            TextView time, TextView day, TextView date, ImageView lowBatteryIcon) {
        this.rootView = rootView;
        // main is not looked up by id: it is the same object as the root, so main and getRoot()
        // return one view.
        this.main = rootView;
        this.animation = animation;
        this.percentText = percentText;
        this.time = time;
        this.day = day;
        this.date = date;
        this.lowBatteryIcon = lowBatteryIcon;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FeedbackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout or the cast throws ClassCastException; an id that is
     * absent leaves that field null rather than failing here.
     */
    public static FeedbackBinding bind(View root) {
        return new FeedbackBinding((ConstraintLayout) root,
                root.findViewById(R.id.animation),
                root.findViewById(R.id.percentText),
                root.findViewById(R.id.time),
                root.findViewById(R.id.day),
                root.findViewById(R.id.date),
                root.findViewById(R.id.lowBatteryIcon));
    }
}
