/*
 * Callback that, each time it is invoked with a Throwable, bumps the owning view model's depth
 * counter and posts a status message chosen by id: 0 posts the APK text, 1 the thumbnails text and
 * 2 the folders text.
 */
package app.tallalia;

import com.obbetor.devicetemperaturemonitor.R;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ErrorMessageHandler implements Function1 {

    public final int id;
    public final JunkCleanViewModel owner;

    public ErrorMessageHandler(JunkCleanViewModel model, int i) {
        this.id = i;
        this.owner = model;
    }

    @Override
    public final Object invoke(Object value) {
        Throwable t = (Throwable) value;

        JunkCleanViewModel vm = this.owner;
        int count = vm.depth;
        vm.depth = count + 1;

        Context ctx = vm.appContext;
        int resId = this.id;

        // Any other id posts nothing, but depth is still incremented. The argument is only cast,
        // so a non-Throwable throws ClassCastException.
        if (resId != 0) {
            if (resId != 1) {
                if (resId == 2) {
                    vm.statusText.postValue(ctx.getString(R.string.junk_status_folders));
                }
            } else {
                vm.statusText.postValue(ctx.getString(R.string.junk_status_thumbnails));
            }
        } else {
            vm.statusText.postValue(ctx.getString(R.string.junk_status_apks));
        }

        return Unit.INSTANCE;
    }
}
