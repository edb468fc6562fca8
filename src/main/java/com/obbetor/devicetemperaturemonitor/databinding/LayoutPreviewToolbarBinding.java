/*
 * Wraps an already inflated toolbar view with typed references to its back icon and title; callers
 * get it only through bind, since there is no inflate method.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/layout_preview_toolbar.xml, the animation preview's toolbar.
 */
public final class LayoutPreviewToolbarBinding {
    private final View rootView;
    public final AppCompatImageView backIcon;
    public final AppCompatTextView txtTitle;

    private LayoutPreviewToolbarBinding(View rootView, AppCompatImageView backIcon, AppCompatTextView txtTitle) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.txtTitle = txtTitle;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Both lookups are relative to root; a null root throws NullPointerException, and an absent id
     * leaves that field null.
     */
    public static LayoutPreviewToolbarBinding bind(View root) {
        return new LayoutPreviewToolbarBinding(root, root.findViewById(R.id.backIcon), root.findViewById(R.id.txtTitle));
    }
}
