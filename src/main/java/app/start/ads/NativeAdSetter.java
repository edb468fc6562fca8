/*
 * Callback run with a loaded native ad that stores it in one of NativeAdManager's static ad
 * fields, chosen by the index fixed at construction; the tasks in this package pass indices 0 to
 * 6.
 */
package app.start.ads;

import ads.NativeAdManager;

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment;
import com.google.android.gms.ads.nativead.NativeAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NativeAdSetter implements Function1 {
    /**
     * Selects the destination field: 0 and 3 go to firstAd, 1 and 5 to secondAd, 4 to fourthAd,
     * and 2 or any value outside 0 to 5 to thirdAd.
     */
    public final int index;
    public final StartFragment fragment;

    public NativeAdSetter(StartFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit;
        unit = Unit.INSTANCE;
        switch (this.index) {
            case 0:
                // The argument is cast to NativeAd, so passing any other type raises
                // ClassCastException.
                NativeAd nativeAd = (NativeAd) obj;
                NativeAdManager.firstAd = nativeAd;
                // Only dereferences the fragment, which throws NullPointerException when it is
                // null; nothing else is done with it here.
                fragment.getClass();
                return unit;
            case 1:
                NativeAd nativeAd2 = (NativeAd) obj;
                NativeAdManager.secondAd = nativeAd2;
                fragment.getClass();
                return unit;
            case 2:
                NativeAd nativeAd3 = (NativeAd) obj;
                NativeAdManager.thirdAd = nativeAd3;
                fragment.getClass();
                return unit;
            case 3:
                NativeAd nativeAd4 = (NativeAd) obj;
                NativeAdManager.firstAd = nativeAd4;
                fragment.getClass();
                return unit;
            case 4:
                NativeAd nativeAd5 = (NativeAd) obj;
                NativeAdManager.fourthAd = nativeAd5;
                fragment.getClass();
                return unit;
            case 5:
                NativeAd nativeAd6 = (NativeAd) obj;
                NativeAdManager.secondAd = nativeAd6;
                fragment.getClass();
                return unit;
            default:
                NativeAd nativeAd7 = (NativeAd) obj;
                NativeAdManager.thirdAd = nativeAd7;
                fragment.getClass();
                return unit;
        }
    }
}
