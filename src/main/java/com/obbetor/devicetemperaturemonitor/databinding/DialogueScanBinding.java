/*
 * Keeps typed references to the root and both buttons of an inflated dialog, so callers look the
 * views up once instead of calling findViewById themselves. The two inflate overloads build the
 * view tree and then call bind, which is also the entry point for a tree that already exists; bind
 * casts the root to LinearLayout and resolves each button by id.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialogue_scan.xml, the dialog shown on leaving the junk scan while it
 * runs: rateUs closes it, normalPermission scans again.
 */
public final class DialogueScanBinding {
    private final LinearLayout rootView;
    public final Button rateUs;
    public final Button normalPermission;

    private DialogueScanBinding(LinearLayout rootView, Button rateUs, Button normalPermission) {
        this.rootView = rootView;
        this.rateUs = rateUs;
        this.normalPermission = normalPermission;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogueScanBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null or addView throws NullPointerException;
     * the inflater is passed false, so parent only supplies layout params and the view is attached
     * once, by addView.
     */
    public static DialogueScanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialogue_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogueScanBinding bind(View root) {
        return new DialogueScanBinding((LinearLayout) root,
                root.findViewById(R.id.rateUs),
                root.findViewById(R.id.normalPermission));
    }
}
