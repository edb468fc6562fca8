/*
 * Wraps an already inflated header carrying a back icon, a title and a SwitchCompat; bind is the
 * only entry point, since there is no inflate method.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/layout_switch_header.xml, the charging animation screen's header.
 */
public final class LayoutSwitchHeaderBinding {
    private final View rootView;
    public final ImageView backIcon;
    public final TextView txtTitle;
    public final SwitchCompat switchImage;

    private LayoutSwitchHeaderBinding(View rootView, ImageView backIcon, TextView txtTitle, SwitchCompat switchImage) {
        this.rootView = rootView;
        this.backIcon = backIcon;
        this.txtTitle = txtTitle;
        this.switchImage = switchImage;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * switchImage must be a SwitchCompat; a view of another class under that id throws
     * ClassCastException here, while an absent id gives null.
     */
    public static LayoutSwitchHeaderBinding bind(View root) {
        return new LayoutSwitchHeaderBinding(root, root.findViewById(R.id.backIcon), root.findViewById(R.id.txtTitle),
                root.findViewById(R.id.switchImage));
    }
}
