/*
 * Holds the full-screen native page's root and its two ad containers, found once at bind time.
 * inflate creates the detached tree and can add it to a parent; bind then finds nativeContainer
 * and admobContainer by id and stores them beside the root.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/native_fragment.xml, the full-screen native page of onboarding.
 */
public final class NativeFragmentBinding {
    private final FrameLayout rootView;
    public final ConstraintLayout nativeContainer;
    public final FrameLayout admobContainer;

    private NativeFragmentBinding(FrameLayout rootView, ConstraintLayout nativeContainer, FrameLayout admobContainer) {
        this.rootView = rootView;
        this.nativeContainer = nativeContainer;
        this.admobContainer = admobContainer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static NativeFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static NativeFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so one bind path serves both the attached and the unattached case;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.native_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NativeFragmentBinding bind(View root) {
        // The root must be a FrameLayout; either container is null if its id is absent from the
        // layout.
        return new NativeFragmentBinding((FrameLayout) root, root.findViewById(R.id.nativeContainer),
                root.findViewById(R.id.admobContainer));
    }
}
