/*
 * Gathers the views of an inflated feedback form into final fields: a nested Header for the title
 * row, a chip group, the message field, a submit label and the ad slot views. inflate builds the
 * tree from the layout and hands it to bind, which casts the root to LinearLayout; the private
 * constructor then performs every lookup. message and editText are two names for the same
 * EditText.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.ChipGroup;
import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_feedback.xml (the code imports it as databinding.FeedbackBinding
 * and app.feedback.FeedbackBinding): topic chips, message field, submit button and the native ad
 * slot.
 */
public final class FragmentFeedbackBinding {
    /** The header row. */
    public static final class Header {
        public final View root;
        public final TextView tvTitle;
        public final ImageView ivBack;

        /**
         * Header looks its children up only within the header's own subtree, so ids shared with
         * other parts of the screen resolve to the copies inside the header.
         */
        Header(View root) {
            this.root = root;
            this.tvTitle = root.findViewById(R.id.tvTitle);
            this.ivBack = root.findViewById(R.id.ivBack);
        }
    }

    private final LinearLayout rootView;
    public final Header header;
    public final ChipGroup chipGroup;
    public final EditText message, editText;
    public final TextView buttonSubmit;
    public final ConstraintLayout nativeContainer;
    public final FrameLayout admobContainer;
    public final View nativeBorder;
    public final ConstraintLayout rootLayout;

    private FragmentFeedbackBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // If feedbackHeader is absent, findViewById returns null and the Header constructor throws
        // NullPointerException, so binding fails as a whole instead of leaving header null.
        this.header = new Header(rootView.findViewById(R.id.feedbackHeader));
        this.chipGroup = rootView.findViewById(R.id.chipGroup);
        this.message = this.editText = rootView.findViewById(R.id.message);
        this.buttonSubmit = rootView.findViewById(R.id.buttonSubmit);
        this.nativeContainer = rootView.findViewById(R.id.nativeContainer);
        this.admobContainer = rootView.findViewById(R.id.admobContainer);
        this.nativeBorder = rootView.findViewById(R.id.nativeBorder);
        // rootLayout is not the root: it is the view with id feedbackAdArea, distinct from
        // getRoot().
        this.rootLayout = rootView.findViewById(R.id.feedbackAdArea);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentFeedbackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentFeedbackBinding bind(View root) {
        return new FragmentFeedbackBinding((LinearLayout) root);
    }
}
