/*
 * Wraps the exit dialog's root LinearLayout, the ConstraintLayout with id nativeContainer, a
 * FrameLayout and the button with id exitButton. bind looks them up, and the private constructor
 * copies each into all of its alias fields. The inflate overloads create the tree and end in bind.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialog_exit.xml, Home's exit dialog with its native ad slot. Home's files
 * name the ad layout contentLayout or nativeContainer, its frame adFrame, frame or admobContainer;
 * each name points at the one view.
 */
public final class DialogExitBinding {
    private final LinearLayout rootView;
    /**
     * layoutRoot is the same view that getRoot returns.
     */
    public final LinearLayout layoutRoot;
    public final ConstraintLayout nativeContainer, contentLayout;
    /**
     * Views added to the frame under one name appear under the others, and clearing it through any
     * name empties it for all.
     */
    public final FrameLayout admobContainer, adFrame, frame;
    public final Button button;

    private DialogExitBinding(LinearLayout rootView, ConstraintLayout nativeContainer, FrameLayout admobContainer,
            Button button) {
        this.rootView = this.layoutRoot = rootView;
        this.nativeContainer = this.contentLayout = nativeContainer;
        this.admobContainer = this.adFrame = this.frame = admobContainer;
        this.button = button;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogExitBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogExitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so that bind casts this layout's root. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_exit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogExitBinding bind(View root) {
        return new DialogExitBinding((LinearLayout) root, root.findViewById(R.id.nativeContainer),
                root.findViewById(R.id.admobContainer), root.findViewById(R.id.exitButton));
    }
}
