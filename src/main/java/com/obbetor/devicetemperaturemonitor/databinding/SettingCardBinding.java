package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.View;

/**
 * A settings card or row inside res/layout/fragment_setting.xml, read by SettingFragment and
 * SettingsAlertHelper through its slots: for a card b is the MaterialCardView, c the icon, d the
 * title and e the value text; for a row b is the row, c its divider (RowBinding), d the icon and e
 * the title.
 */
public final class SettingCardBinding {
    /** The divider under a row. */
    public static final class RowBinding {
        public final View root;

        RowBinding(View root) {
            this.root = root;
        }
    }

    public final Object b, c, d, e;

    private SettingCardBinding(Object b, Object c, Object d, Object e) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    static SettingCardBinding card(View root, int card, int icon, int title, int value) {
        return new SettingCardBinding(root.findViewById(card), root.findViewById(icon),
                root.findViewById(title), root.findViewById(value));
    }

    static SettingCardBinding row(View root, int row, int divider, int icon, int title) {
        return new SettingCardBinding(root.findViewById(row), new RowBinding(root.findViewById(divider)),
                root.findViewById(icon), root.findViewById(title));
    }
}
