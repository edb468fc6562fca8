/*
 * Wraps the inflated Do Not Disturb permission sheet so callers reach its root and button without
 * their own lookups. inflate builds the view tree and hands it to bind, which casts the root and
 * finds the button once; callers then set a click handler on actionButton and show getRoot().
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialog_dnd_permission.xml, the sheet asking for Do Not Disturb (notification policy) access.
 * Callers use its root and actionButton.
 */
public final class MessagePort {
    private final LinearLayout rootView;
    public final Button actionButton;

    private MessagePort(LinearLayout rootView, Button actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static MessagePort inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessagePort inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached: a non-null parent only supplies layout params, and attaching
        // happens below, so bind sees the same root either way.
        View root = inflater.inflate(R.layout.dialog_dnd_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessagePort bind(View root) {
        // The layout's root must be a LinearLayout or the cast throws; a missing actionButton id
        // leaves the field null.
        return new MessagePort((LinearLayout) root, root.findViewById(R.id.actionButton));
    }
}
