/*
 * Holds the snooze dialog's six interval views, six repeat-count views and its done and cancel
 * buttons, all TextViews found once under the LinearLayout root. inflate creates the detached tree
 * and can add it to a parent. bind then passes the root to the private constructor, which performs
 * every lookup. All twelve option fields share one type, so a caller can handle them alike.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/dialog_snooze.xml: snooze interval and repeat chips (imported as TemperatureBinding by the snooze code).
 */
public final class SnoozeDialogBinding {
    /**
     * The dialog's root, returned by getRoot for placing the layout in its container.
     */
    private final LinearLayout rootView;
    public final TextView snooze5Min;
    public final TextView snooze10Min;
    public final TextView snooze15Min;
    public final TextView snooze20Min;
    public final TextView snooze25Min;
    public final TextView snooze30Min;
    /**
     * Repeat fields map to ids one to one; repeat10Time directly follows repeat5Time, with no
     * fields between them.
     */
    public final TextView repeat1Time;
    public final TextView repeat2Time;
    public final TextView repeat3Time;
    public final TextView repeat4Time;
    public final TextView repeat5Time;
    public final TextView repeat10Time;
    public final TextView doneBtn;
    public final TextView cancelBtn;

    /**
     * Every lookup runs against this root; a missing id leaves that field null instead of failing.
     */
    private SnoozeDialogBinding(LinearLayout root) {
        this.rootView = root;
        this.snooze5Min = root.findViewById(R.id.snooze5Min);
        this.snooze10Min = root.findViewById(R.id.snooze10Min);
        this.snooze15Min = root.findViewById(R.id.snooze15Min);
        this.snooze20Min = root.findViewById(R.id.snooze20Min);
        this.snooze25Min = root.findViewById(R.id.snooze25Min);
        this.snooze30Min = root.findViewById(R.id.snooze30Min);
        this.repeat1Time = root.findViewById(R.id.repeat1Time);
        this.repeat2Time = root.findViewById(R.id.repeat2Time);
        this.repeat3Time = root.findViewById(R.id.repeat3Time);
        this.repeat4Time = root.findViewById(R.id.repeat4Time);
        this.repeat5Time = root.findViewById(R.id.repeat5Time);
        this.repeat10Time = root.findViewById(R.id.repeat10Time);
        this.doneBtn = root.findViewById(R.id.doneBtn);
        this.cancelBtn = root.findViewById(R.id.cancelBtn);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SnoozeDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SnoozeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflate so bind sees the layout's own root; a non-null parent only supplies
        // layout params.
        View root = inflater.inflate(R.layout.dialog_snooze, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws.
            parent.addView(root);
        }
        return bind(root);
    }

    public static SnoozeDialogBinding bind(View root) {
        // The root must be a LinearLayout; any other root type makes this cast throw
        // ClassCastException.
        return new SnoozeDialogBinding((LinearLayout) root);
    }
}
