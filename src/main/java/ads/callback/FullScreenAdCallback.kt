/*
 * Connects full-screen ad show and dismiss events to the app-open ad manager and the shared
 * loading dialog. On show it sets AppOpenManager.showingAd, opens the loading dialog over the
 * manager's current activity and makes that activity's myContent view visible. On dismiss it
 * records the dismiss time, clears the static ad and the showing flag, closes the dialog, resets
 * StartFragment.adShown and hides the view again. Dismiss reuses the contentView that show stored
 * on the manager, and looks it up again only if hiding it throws.
 */
package ads.callback

import android.util.Log
import android.view.View
import appCounter.DialogHelper
import ads.AppOpenManager
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.FullScreenContentCallback
import java.util.Calendar

/**
 * kind selects the target type: kinds 0-4 were mediation wrappers (see left-out/), any other value
 * AppOpenManager. A target of the wrong type throws ClassCastException.
 */
class FullScreenAdCallback(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        when (kind) {
            else -> {
                val manager = target as AppOpenManager
                AppOpenManager.log("onAdDismissedFullScreenContent")
                // Wall-clock milliseconds since the epoch, taken at the moment the ad closes.
                manager.lastDismissTime = Calendar.getInstance().timeInMillis
                // Clearing the static reference means this ad object is not handed out again.
                AppOpenManager.appOpenAd = null
                AppOpenManager.showingAd = false
                try {
                    // The dialog is closed and forgotten only while it is showing, so a dialog
                    // that is not showing keeps its reference.
                    if (DialogHelper.dialog != null) {
                        if (DialogHelper.dialog!!.isShowing) {
                            DialogHelper.dialog?.dismiss()
                            DialogHelper.dialog = null
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while dismissing still drops the reference, so the next attempt
                    // does not touch the same dialog.
                    DialogHelper.dialog = null
                }
                StartFragment.adShown = false
                try {
                    manager.contentView?.visibility = View.GONE
                } catch (e: Exception) {
                    // Fallback: the view is looked up again by id, and only while the current
                    // activity is neither finishing nor destroyed.
                    try {
                        if (manager.currentActivity != null) {
                            if (!manager.currentActivity!!.isFinishing && !manager.currentActivity!!.isDestroyed) {
                                manager.contentView =
                                    manager.currentActivity?.findViewById(R.id.myContent)
                                manager.contentView?.visibility = View.GONE
                            }
                        }
                    } catch (e: Exception) {
                        // The second failure is only logged, so dismiss handling never throws from
                        // here.
                        Log.d("find", e.toString())
                    }
                }
            }
        }
    }

    override fun onAdImpression() {
        when (kind) {
            else -> super.onAdImpression()
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (kind) {
            else -> {
                val manager = target as AppOpenManager
                // The analytics event is sent only when the current activity is MainActivity.
                if (manager.currentActivity is MainActivity) {
                    (manager.currentActivity as MainActivity).logEvent("app_open_ad_shown")
                }
                AppOpenManager.showingAd = true
                try {
                    if (manager.currentActivity != null) {
                        // The loading dialog is opened on the current activity and is closed again
                        // in onAdDismissedFullScreenContent.
                        DialogHelper.showLoadingDialog(manager.currentActivity!!)
                    }
                    // contentView is replaced on every show and becomes null if there is no
                    // current activity or it has no view with this id.
                    manager.contentView = manager.currentActivity?.findViewById(R.id.myContent)
                    if (manager.contentView != null) {
                        if (manager.currentActivity != null) {
                            if (!manager.currentActivity!!.isFinishing && !manager.currentActivity!!.isDestroyed) {
                                manager.contentView?.visibility = View.VISIBLE
                            }
                        }
                    }
                } catch (e: Exception) {
                    // showingAd has already been set to true, so it stays set even when this block
                    // fails.
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onAdClicked() {
        when (kind) {
            else -> super.onAdClicked()
        }
    }
}
