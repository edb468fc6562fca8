/*
 * Callback given to Mobile Ads SDK initialization that, once the SDK reports completion, hands the
 * stored fragment and activity to the ads setup step inside a coroutine. The initialization status
 * passed in is not inspected, so setup runs whatever the adapters report.
 */
package app.start.ads;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {

    public final StartFragment fragment;
    public final FragmentActivity activity;

    public AdsInitListener(StartFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Launched in the fragment's lifecycle scope, so the setup coroutine is cancelled with that
     * scope and does not outlive the fragment.
     */
    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        StartFragment fragment = this.fragment;
        // Continues setup in AdsSetupCoroutine on the main dispatcher, tied to the fragment's
        // lifecycle.
        BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(fragment),
                Dispatchers.getMain(),
                CoroutineStart.DEFAULT,
                (scope, continuation) -> {
                    AdsSetupCoroutineKt.setupAds(fragment, activity);
                    return Unit.INSTANCE;
                }
        );
    }
}
