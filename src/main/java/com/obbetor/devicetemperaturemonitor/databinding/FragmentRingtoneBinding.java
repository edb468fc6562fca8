/*
 * Binds an inflated ringtone screen: a nested Header holder for the title row, the block showing
 * the saved ringtone and a RecyclerView. bind casts the root to ConstraintLayout and the private
 * constructor does all lookups; the inflate overloads build the tree first and then call bind.
 * Each body view is stored under two names that hold the same reference.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_ringtone.xml: the header, the saved ringtone on top (container,
 * selectedText, icon; also read as primary, secondary and quaternary) and the list.
 */
public final class FragmentRingtoneBinding {
    /** The included header row. */
    public static final class Header {
        public final View root;
        public final AppCompatTextView tvTitle1, tvTitle2;
        public final ImageView backIcon;

        /**
         * Header searches only the ringtoneHeader subtree, so its backIcon and titles come from
         * that row even if the screen uses those ids elsewhere; a missing ringtoneHeader makes
         * this throw NullPointerException.
         */
        Header(View root) {
            this.root = root;
            this.tvTitle1 = root.findViewById(R.id.tvTitle1);
            this.tvTitle2 = root.findViewById(R.id.tvTitle2);
            this.backIcon = root.findViewById(R.id.backIcon);
        }
    }

    private final ConstraintLayout rootView;
    public final Header header;
    public final ConstraintLayout container, primary;
    public final AppCompatTextView selectedText, secondary;
    public final RecyclerView recyclerView, tertiary;
    public final AppCompatImageView icon, quaternary;

    private FragmentRingtoneBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.header = new Header(rootView.findViewById(R.id.ringtoneHeader));
        this.container = this.primary = rootView.findViewById(R.id.container);
        this.selectedText = this.secondary = rootView.findViewById(R.id.selectedText);
        // tertiary is one more alias, for the list, besides the three the class comment names.
        this.recyclerView = this.tertiary = rootView.findViewById(R.id.recyclerView);
        this.icon = this.quaternary = rootView.findViewById(R.id.icon);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentRingtoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentRingtoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_ringtone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A root that is not a ConstraintLayout throws ClassCastException before any lookup runs.
     */
    public static FragmentRingtoneBinding bind(View root) {
        return new FragmentRingtoneBinding((ConstraintLayout) root);
    }
}
