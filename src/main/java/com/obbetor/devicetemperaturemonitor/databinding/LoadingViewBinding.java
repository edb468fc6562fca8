/*
 * Binds an inflated loading screen: an image, progress and subtitle labels and a ProgressBar.
 * Either inflate overload builds the tree and passes it to bind, which resolves the four children
 * by id and hands them to the private constructor in order.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/loading_view.xml, StartFragment's splash.
 */
public final class LoadingViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivWeatherAnimation;
    public final TextView progressText;
    public final TextView subTitleTxt;
    public final ProgressBar loadingBar;

    private LoadingViewBinding(LinearLayout rootView, ImageView ivWeatherAnimation, TextView progressText,
            TextView subTitleTxt, ProgressBar loadingBar) {
        this.rootView = rootView;
        this.ivWeatherAnimation = ivWeatherAnimation;
        this.progressText = progressText;
        this.subTitleTxt = subTitleTxt;
        this.loadingBar = loadingBar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LoadingViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; with true, addView on a null parent
     * throws NullPointerException.
     */
    public static LoadingViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout or the cast throws ClassCastException; an absent child id
     * leaves that field null.
     */
    public static LoadingViewBinding bind(View root) {
        return new LoadingViewBinding((LinearLayout) root,
                root.findViewById(R.id.ivWeatherAnimation),
                root.findViewById(R.id.progressText),
                root.findViewById(R.id.subTitleTxt),
                root.findViewById(R.id.loadingBar));
    }
}
