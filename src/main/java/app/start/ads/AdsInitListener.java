package app.start.ads;

import core.CoroutineBuilders;

import dispatch.MainDispatcherHolder;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.X_2;

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Runs once the Mobile Ads SDK reports that initialisation is complete; the per-adapter status is
 * not inspected.
 */
public final class AdsInitListener implements OnInitializationCompleteListener {

    public final StartFragment fragment;
    public final FragmentActivity activity;

    public AdsInitListener(StartFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        StartFragment fragment = this.fragment;
        // Continues setup in AdsSetupCoroutine on the main dispatcher; the null continuation is
        // supplied when the coroutine is created.
        CoroutineBuilders.launch(
                X_2.d(fragment),
                MainDispatcherHolder.dispatcher,
                null,
                new AdsSetupCoroutine(activity, fragment, null),
                2
        );
    }
}
