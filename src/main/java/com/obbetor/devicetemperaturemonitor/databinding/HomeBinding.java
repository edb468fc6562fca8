/*
 * Binds an inflated home dashboard: a nested HeaderBinding, a nested FloatingWidgetRowBinding,
 * feature cards with their labels and the ad slot views. inflate builds the tree and passes it to
 * bind, which casts the root to NestedScrollView. The private constructor then does every lookup,
 * building the nested bindings first and then resolving the cards, labels and ad views directly
 * under the root.
 */
package com.obbetor.devicetemperaturemonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.obbetor.devicetemperaturemonitor.R;

/**
 * Binding of res/layout/fragment_home.xml, the home dashboard. The floating-widget row is named
 * floatingWidgetLayout, floatingRow, floatingWidgetItem and floatingWidgetRow by Home's files; each
 * name points at the one included row.
 */
public final class HomeBinding {
    private final NestedScrollView rootView;
    public final HeaderBinding headerLayout;
    public final FloatingWidgetRowBinding floatingWidgetLayout, floatingRow, floatingWidgetItem, floatingWidgetRow;
    public final ImageView premiumIcon;
    public final LinearLayout temperatureCard, batteryCard, phoneInfoCard, chargingCard, coolerCard, tallaLia;
    public final TextView temperatureText, unitText;
    public final TextView batteryTitle, phoneInfoTitle, phoneInfoSubtitle, chargingTitle, coolerTitle, tallaLiaTitle,
            tallaLiaSubtitle;
    public final FrameLayout nativeBorder, admobContainer;
    public final ConstraintLayout nativeContainer;

    private HomeBinding(NestedScrollView rootView) {
        this.rootView = rootView;
        // HeaderBinding.bind gets the headerLayout subtree, so the header's icons and title
        // resolve inside that include only; if the id is absent it receives null and its own
        // lookups throw NullPointerException.
        headerLayout = HeaderBinding.bind(rootView.findViewById(R.id.headerLayout));
        // A single FloatingWidgetRowBinding is made and its reference written to all four names,
        // so floatingRow.switchView and floatingWidgetRow.toggle are the same switch.
        floatingWidgetLayout = floatingRow = floatingWidgetItem = floatingWidgetRow =
                FloatingWidgetRowBinding.bind(rootView.findViewById(R.id.floatingWidgetLayout));
        premiumIcon = rootView.findViewById(R.id.premiumIcon);
        temperatureCard = rootView.findViewById(R.id.temperatureCard);
        batteryCard = rootView.findViewById(R.id.batteryCard);
        phoneInfoCard = rootView.findViewById(R.id.phoneInfoCard);
        chargingCard = rootView.findViewById(R.id.chargingCard);
        coolerCard = rootView.findViewById(R.id.coolerCard);
        tallaLia = rootView.findViewById(R.id.tallaLia);
        temperatureText = rootView.findViewById(R.id.temperatureText);
        unitText = rootView.findViewById(R.id.unitText);
        batteryTitle = rootView.findViewById(R.id.batteryTitle);
        phoneInfoTitle = rootView.findViewById(R.id.phoneInfoTitle);
        phoneInfoSubtitle = rootView.findViewById(R.id.phoneInfoSubtitle);
        chargingTitle = rootView.findViewById(R.id.chargingTitle);
        coolerTitle = rootView.findViewById(R.id.coolerTitle);
        tallaLiaTitle = rootView.findViewById(R.id.tallaLiaTitle);
        tallaLiaSubtitle = rootView.findViewById(R.id.tallaLiaSubtitle);
        nativeBorder = rootView.findViewById(R.id.nativeBorder);
        admobContainer = rootView.findViewById(R.id.admobContainer);
        nativeContainer = rootView.findViewById(R.id.nativeContainer);
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static HomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent; the inflater itself never attaches, so the view
     * is added exactly once.
     */
    public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a NestedScrollView; any other view throws ClassCastException before a
     * lookup runs.
     */
    public static HomeBinding bind(View root) {
        return new HomeBinding((NestedScrollView) root);
    }
}
