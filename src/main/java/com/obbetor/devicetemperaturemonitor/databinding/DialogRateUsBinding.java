/*
 * Wraps the rate-us dialog's root LinearLayout and two views, which the private constructor looks
 * up. bind just casts the root, and the inflate overloads build the tree and call bind.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialog_rate_us.xml: the rate-us dialog of the settings screen.
 */
public final class DialogRateUsBinding {
    private final LinearLayout rootView;
    public final TextView rateDontShow;
    /**
     * Either field is null if its id is absent from the layout.
     */
    public final RatingBar ratingBar;

    private DialogRateUsBinding(LinearLayout root) {
        this.rootView = root;
        this.rateDontShow = root.findViewById(R.id.rateDontShow);
        this.ratingBar = root.findViewById(R.id.ratingBar);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogRateUsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogRateUsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so that bind casts this layout's root. Attaching needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_rate_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogRateUsBinding bind(View root) {
        return new DialogRateUsBinding((LinearLayout) root);
    }
}
