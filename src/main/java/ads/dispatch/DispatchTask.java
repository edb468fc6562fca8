/*
 * Runs one of two jobs on target, chosen by kind. Kind 2 reads two integer properties from the
 * view model's batteryManager, scales them and posts them as text. Kind 3 starts the Lottie
 * animation in a view holder's primary view unless it is already playing.
 */
package ads.dispatch;

import app.charging.ui.BatteryViewModel;

import app.settings.ui.SelectionViewHolder;

import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Runs one of many tasks chosen by kind. Target must have the type that the branch casts it to, or
 * run throws ClassCastException. Any kind other than 2 and 3 does nothing.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                BatteryViewModel batteryViewModel = (BatteryViewModel) this.target;
                // Integer division by 1000 truncates toward zero: 1500000 becomes 1500, and any
                // reading between -999 and 999 becomes 0.
                batteryViewModel.currentNow = batteryViewModel.batteryManager.getIntProperty(2) / 1000;
                batteryViewModel.averageCurrent = batteryViewModel.batteryManager.getIntProperty(3) / 1000;
                StringBuilder sb = new StringBuilder("readBatteryManagerNonIntent: ");
                sb.append(batteryViewModel.currentNow);
                sb.append("  ");
                // The log shows currentNow after scaling, but property 3 as the raw, unscaled
                // reading.
                sb.append(batteryViewModel.batteryManager.getIntProperty(3));
                Log.d("Ch", sb.toString());
                // A scaled current of -1, 0 or 1 means the raw reading was below 2000 in
                // magnitude, so both values are read again without scaling. For example, a raw 850
                // scales to 0 and is replaced by 850, so small readings are not shown as zero.
                if (((double) Math.abs(batteryViewModel.currentNow)) <= 1.0d) {
                    batteryViewModel.currentNow = batteryViewModel.batteryManager.getIntProperty(2);
                    batteryViewModel.averageCurrent = batteryViewModel.batteryManager.getIntProperty(3);
                }
                StringBuilder sb2 = new StringBuilder();
                sb2.append(batteryViewModel.averageCurrent);
                // Text is posted rather than set directly: averageCurrent goes to the charge text
                // and currentNow to the plugged text.
                batteryViewModel.getChargeText().postValue(sb2.toString());
                batteryViewModel.getPluggedText().postValue(String.valueOf(batteryViewModel.currentNow));
                return;
            case 3:
                SelectionViewHolder selectionViewHolder = (SelectionViewHolder) this.target;
                LottieAnimationView lottieAnimationView = (LottieAnimationView) selectionViewHolder.getBinding().getPrimary();
                // The check keeps a running animation from being restarted from its beginning.
                if (!lottieAnimationView.isAnimating()) {
                    ((LottieAnimationView) selectionViewHolder.getBinding().getPrimary()).playAnimation();
                }
                return;
            default:
                // The other kinds reached library internals; they are in left-out/.
                return;
        }
    }
}
