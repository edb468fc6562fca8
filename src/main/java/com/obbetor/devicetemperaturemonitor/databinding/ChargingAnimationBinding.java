/*
 * Wraps the animation list layout's root LinearLayout. bind finds the views by id and builds the
 * nested header binding from the view with id headerView. The inflate overloads create the tree
 * and end in bind.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/charging_animation.xml (ChargingAnimationFragment): the header with the
 * option switch, the native ad slot and the animation grid (rvHome, also named recyclerView).
 */
public final class ChargingAnimationBinding {
    private final LinearLayout rootView;
    /**
     * headerView is another binding object, not a view, so the header's switch is reached through
     * its fields.
     */
    public final LayoutSwitchHeaderBinding headerView;
    public final FrameLayout nativeBorder, nativeContainer, admobContainer;
    /**
     * rvHome and recyclerView are one RecyclerView, so an adapter or layout manager set through
     * either replaces the one set through the other.
     */
    public final RecyclerView rvHome, recyclerView;

    private ChargingAnimationBinding(LinearLayout rootView, LayoutSwitchHeaderBinding headerView, FrameLayout nativeBorder,
            FrameLayout nativeContainer, FrameLayout admobContainer, RecyclerView rvHome) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.nativeBorder = nativeBorder;
        this.nativeContainer = nativeContainer;
        this.admobContainer = admobContainer;
        this.rvHome = this.recyclerView = rvHome;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChargingAnimationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChargingAnimationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so that bind receives this layout's root. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.charging_animation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChargingAnimationBinding bind(View root) {
        // nativeBorder, nativeContainer and admobContainer share the FrameLayout type, so swapped
        // arguments still compile and wire the wrong frame.
        return new ChargingAnimationBinding((LinearLayout) root,
                LayoutSwitchHeaderBinding.bind(root.findViewById(R.id.headerView)),
                root.findViewById(R.id.nativeBorder),
                root.findViewById(R.id.nativeContainer),
                root.findViewById(R.id.admobContainer),
                root.findViewById(R.id.rvHome));
    }
}
