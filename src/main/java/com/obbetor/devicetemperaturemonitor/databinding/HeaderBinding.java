/*
 * Wraps an already inflated header view with typed references to its icons and title; there is no
 * inflate method, so callers pass the included root to bind.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/layout_header.xml, the screen header included by Home and Temperature.
 */
public final class HeaderBinding {
    private final View rootView;
    public final ImageView backIcon;
    public final AppCompatImageView arrowIcon;
    public final AppCompatTextView titleText;
    public final AppCompatImageView changeBg;

    private HeaderBinding(View rootView, ImageView backIcon, AppCompatImageView arrowIcon, AppCompatTextView titleText) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.arrowIcon = arrowIcon;
        this.titleText = titleText;
        // changeBg is looked up here, not passed in by bind, and is null if the header has no
        // changeBg id.
        this.changeBg = rootView.findViewById(R.id.changeBg);
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * The root is kept as a plain View, so any view type can be bound; a null root throws
     * NullPointerException on the first lookup.
     */
    public static HeaderBinding bind(View root) {
        return new HeaderBinding(root, root.findViewById(R.id.backIcon), root.findViewById(R.id.arrowIcon),
                root.findViewById(R.id.titleText));
    }
}
