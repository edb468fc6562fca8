/*
 * Binds the views of an inflated language-selection layout: titles, a Done label, a back icon, a
 * nested ViewBinder for one included row, a RecyclerView and the ad slot views. inflate creates
 * the tree and delegates to bind, which performs every lookup and passes the results to the
 * private constructor in a fixed positional order. The constructor only stores them, writing a few
 * references under two names each.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetor.devicetemperaturemonitor.R;

import app.state2.ViewBinder;

/**
 * Binding of res/layout/fragment_language.xml, the language screen. Its helpers also name the
 * Done button tvDone, the list recyclerView and the current-language row defaultLanguageOption.
 */
public final class FragmentLanguageBinding {
    private final ConstraintLayout rootView;
    public final TextView onboardingTitle, settingsTitle, nextLang, settingsDone, tvDone;
    public final ImageView icBack;
    /**
     * The ViewBinder for the included row is built once, in bind, so both names refer to a single
     * wrapper.
     */
    public final ViewBinder currentLanguageItem, defaultLanguageOption;
    public final RecyclerView languageRecycler, recyclerView;
    public final ConstraintLayout nativeContainer;
    public final FrameLayout admobContainer;
    public final View nativeBorder;

    private FragmentLanguageBinding(ConstraintLayout rootView, TextView onboardingTitle, TextView settingsTitle,
            TextView nextLang, TextView settingsDone, ImageView icBack, ViewBinder currentLanguageItem,
            RecyclerView languageRecycler, ConstraintLayout nativeContainer, FrameLayout admobContainer,
            View nativeBorder) {
        this.rootView = rootView;
        this.onboardingTitle = onboardingTitle;
        this.settingsTitle = settingsTitle;
        this.nextLang = nextLang;
        this.settingsDone = this.tvDone = settingsDone;
        this.icBack = icBack;
        this.currentLanguageItem = this.defaultLanguageOption = currentLanguageItem;
        this.languageRecycler = this.recyclerView = languageRecycler;
        this.nativeContainer = nativeContainer;
        this.admobContainer = admobContainer;
        this.nativeBorder = nativeBorder;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentLanguageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null; the inflater gets false, so the view is
     * attached exactly once, by addView.
     */
    public static FragmentLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Arguments must follow the constructor's parameter order; the neighbouring TextView
     * parameters share a type, so swapping two of them compiles. ViewBinder.bind receives whatever
     * findViewById returns, including null if currentLanguageItem is absent.
     */
    public static FragmentLanguageBinding bind(View root) {
        return new FragmentLanguageBinding((ConstraintLayout) root, root.findViewById(R.id.onboardingTitle),
                root.findViewById(R.id.settingsTitle), root.findViewById(R.id.nextLang),
                root.findViewById(R.id.settingsDone), root.findViewById(R.id.icBack),
                ViewBinder.bind(root.findViewById(R.id.currentLanguageItem)), root.findViewById(R.id.languageRecycler),
                root.findViewById(R.id.nativeContainer), root.findViewById(R.id.admobContainer),
                root.findViewById(R.id.nativeBorder));
    }
}
