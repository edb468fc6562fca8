/*
 * Wraps the overlay-permission sheet's root LinearLayout and its single button. bind finds the
 * button by id actionButton, and both inflate overloads call bind after creating the tree.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialog_overlay_permission.xml, the sheet asking for "display over other
 * apps". Callers name its one button button, actionButton or applyButton.
 */
public final class ContentBinding {
    private final LinearLayout rootView;
    /**
     * Three names hold one Button. A view keeps a single OnClickListener, so a click listener set
     * under any name replaces one set under another.
     */
    public final Button actionButton, button, applyButton;

    private ContentBinding(LinearLayout rootView, Button actionButton) {
        this.rootView = rootView;
        this.actionButton = this.button = this.applyButton = actionButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so that bind casts this layout's root. Attaching needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_overlay_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContentBinding bind(View root) {
        return new ContentBinding((LinearLayout) root, root.findViewById(R.id.actionButton));
    }
}
