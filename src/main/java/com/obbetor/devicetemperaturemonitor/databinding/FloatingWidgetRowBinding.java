package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/layout_floating_widget_row.xml, the floating-widget switch row. The code
 * names its switch switchView, floatingSwitch and toggle; each name points at the one view.
 */
public final class FloatingWidgetRowBinding {
    private final View rootView;
    public final SwitchCompat switchView, floatingSwitch, toggle;

    private FloatingWidgetRowBinding(View rootView, SwitchCompat floatingSwitch) {
        this.rootView = rootView;
        this.switchView = this.floatingSwitch = this.toggle = floatingSwitch;
    }

    public View getRoot() {
        return rootView;
    }

    public static FloatingWidgetRowBinding bind(View root) {
        return new FloatingWidgetRowBinding(root, root.findViewById(R.id.floatingSwitch));
    }
}
