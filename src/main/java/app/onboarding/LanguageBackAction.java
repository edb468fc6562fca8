/*
 * Runs a language-screen action chosen by kind. For kind 0 it logs an event. If the screen was not
 * opened from settings, it then applies the selection; otherwise it goes back only when the view
 * model reports the language screen as current. Any throwable on this path is logged rather than
 * thrown. Any other kind applies the selection directly, without that catch.
 */
package app.onboarding;

import app.settings.SettingsAlertHelper;

import com.obbetor.devicetemperaturemonitor.R;
import com.obbetor.devicetemperaturemonitor.presentation.language.LanguageFragment;

import app.util.ViewExtensions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LanguageBackAction implements Function0 {

    public final LanguageFragment fragment;

    // 0: back pressed on the language screen; any other value: apply the selection
    public final int kind;

    public LanguageBackAction(LanguageFragment fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {

        String TAG;
        switch (this.kind) {
            case 0:

                LanguageFragment fragment = this.fragment;


                try {
                    if (!fragment.isFromSettings()) {
                        SettingsAlertHelper.logEvent("ob_language_close_from_back");
                        fragment.applyLanguageSelection();


                    } else {
                        SettingsAlertHelper.logEvent("back_to_settings");
                        int currentId = fragment.getViewModel().getCurrentScreenId();
                        int languageScreenId = R.id.Languges;
                        // Going back happens only when the current screen id is the language
                        // destination, so a different screen is never popped.
                        if (currentId == languageScreenId) {
                            fragment.getViewModel().goBack();
                        }
                    }
                } catch (Throwable th) {
                    TAG = "tag";


                    ViewExtensions.logError(TAG, th);
                }
                return Unit.INSTANCE;
            default:
                fragment = this.fragment;

                // Exceptions here reach the caller, unlike on the kind 0 path.
                fragment.applyLanguageSelection();
                return Unit.INSTANCE;
        }

    }
}
