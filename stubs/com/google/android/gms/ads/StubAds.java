// Part of the Google Mobile Ads stand-in: what the real SDK does between a request and the callbacks.
// Nothing is fetched: a request is answered on the main thread with a plain ad built from it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.function.Consumer;

public final class StubAds {
    /** Estimated revenue the stand-in reports for one impression, in micros of USD. */
    static final long IMPRESSION_VALUE_MICROS = 1500L;

    private StubAds() {}

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Answers a request on the main thread; an empty ad unit id is an invalid request, as in the SDK. */
    public static void load(String adUnitId, Runnable onLoaded, Consumer<LoadAdError> onFailed) {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                onFailed.accept(new LoadAdError(1, "Invalid request: missing ad unit id.", MobileAds.ERROR_DOMAIN));
            } else {
                onLoaded.run();
            }
        });
    }

    public static void paid(OnPaidEventListener listener) {
        if (listener != null) {
            listener.onPaidEvent(AdValue.zza(AdValue.PRECISION_TYPE_ESTIMATED, "USD", IMPRESSION_VALUE_MICROS));
        }
    }

    /**
     * A full-screen ad opens on the next main-loop turn, counts its impression and is closed again on the
     * turn after. As in the SDK, each event goes to the callback the ad holds when the event comes, and
     * an ad shows once: a later show fails with code 1 (ERROR_CODE_AD_REUSED).
     */
    public static void showFullScreen(Activity activity, StubFullScreenAd ad) {
        post(() -> {
            FullScreenContentCallback callback = ad.getFullScreenContentCallback();
            AdError error = ad.shown ? new AdError(1, "The ad has already been shown.", MobileAds.ERROR_DOMAIN)
                    : activity.isFinishing() || activity.isDestroyed() ? new AdError(4, "The activity is finishing.", MobileAds.ERROR_DOMAIN)
                    : null;
            if (error != null) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(error);
                }
                return;
            }
            ad.shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            paid(ad.getOnPaidEventListener());
            post(() -> {
                if (ad.getFullScreenContentCallback() != null) {
                    ad.getFullScreenContentCallback().onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
