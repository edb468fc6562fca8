/*
 * Decides when to show an app open ad as the app returns to the foreground, and loads one when
 * none is ready. The constructor registers for both activity and process lifecycle callbacks. The
 * activity callbacks keep currentActivity on the latest non-ad activity, and process ON_START
 * calls showAdIfAvailable once several MainActivity, AdConfig and billing flags allow it.
 * showAdIfAvailable either shows the cached companion ad after a short delay or starts a load,
 * whose result AppOpenLoadCallback writes back into appOpenAd, loadTime and isLoading. A
 * TimeoutTimer bounds each load, and ON_PAUSE cancels it.
 */
package ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing.BillingHelper
import app.temperature.AdConfig
import app.temperature.AppUtils
import appCounter.DialogHelper
import com.obbetor.devicetemperaturemonitor.MyApp
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.activity.BatteryAnimationActivity
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.start.StartFragment
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import ads.callback.FullScreenAdCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.DebugLog
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class AppOpenManager(myApplication: MyApp) :
    LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Holds the callback of the latest load request; a new one is created for each load.
     */
    var loadCallback: AppOpenLoadCallback? = null
    /**
     * Set from each activity callback except for AdActivity, so show() is given the app's own
     * screen rather than the ad's.
     */
    var currentActivity: Activity? = null

    // Application context
    val application: MyApp = myApplication

    // Timer for load timeout
    val timeout: TimeoutTimer

    /**
     * Set in init and cleared by the first ON_START, so the process start right after construction
     * never shows an ad.
     */
    private var isFirstStart = false

    // Boolean flag for ad loading status
    var isLoading = false

    // Timestamp for ad load time
    var loadTime: Long = 0

    private var splashView: View? = null

    var contentView: View? = null

    companion object {
        // The app open ad object
        var appOpenAd: AppOpenAd? = null

        // Logs app open ad events
        fun log(message: String) {
            Log.i("app_open_ad_log", message)
        }

        // Show ad status flag
        var showingAd = false

        // Ad unit ID for app open ads
        val adUnitId: String = AdConfig.appOpenAdUnitId
    }

    /**
     * The seconds since this time must reach AdConfig.appOpenIntervalSeconds before an ad is
     * shown. While it is 0, the difference is the whole current epoch time, so the interval check
     * passes.
     */
    var lastDismissTime: Long = 0

    // Initialize with custom timer
    init {
        isFirstStart = true
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // showAdIfAvailable starts this timer when a load begins, and the failure callback or
        // ON_PAUSE cancels it.
        timeout = TimeoutTimer(this, AdConfig.appOpenTimeoutMillis)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        val context = application
        Log.d("AppOpenCheck", "onStart")
        // Returning to the battery animation screen never triggers an ad.
        if (currentActivity is BatteryAnimationActivity) {
            return
        }
        if (isFirstStart) {
            isFirstStart = false
            return
        }
        try {
            val netWork = AppUtils.isNetworkConnected(context)
            Log.d(
                "AppOpenCheck",
                "purchase: ${!BillingHelper.premiumUser}  ---  " +
                        "netWork: ${netWork}" + " -- " +
                        "showAppOpen: ${MainActivity.firstLaunch} " + " -- " +
                        "interstitialShown: ${!MainActivity.splashShown} " + " -- " +
                        "homeReached: ${AdConfig.homeReached}"
            )
            // Five conditions must all hold: the user is not premium, a network is connected,
            // firstLaunch is set, no splash interstitial is showing, and the home screen has been
            // reached.
            if (!BillingHelper.premiumUser && AppUtils.isNetworkConnected(context) && MainActivity.firstLaunch && !MainActivity.splashShown && AdConfig.homeReached) {
                showAdIfAvailable()
            }
            log("onStart")
        } catch (_: Exception) {
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        log("onPause")
        // Leaving the foreground stops any running load timeout and closes the loading dialog so
        // it is not left open on return.
        timeout.cancel()
        try {
            if (DialogHelper.dialog != null && DialogHelper.dialog?.isShowing == true) {
                DialogHelper.dialog?.dismiss()
                DialogHelper.dialog = null
            }
        } catch (e: Exception) {
            DialogHelper.dialog = null
        }
        StartFragment.adShown = false
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity !is AdActivity) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity !is AdActivity) {
            currentActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity !is AdActivity) {
            currentActivity = activity
        }
        if (activity is MainActivity) {
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity !is AdActivity) {
            currentActivity = activity
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (activity !is AdActivity) {
            currentActivity = activity
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Any destroyed activity clears the reference, whichever activity it was; the next start
        // or resume sets it again.
        currentActivity = null
    }

    // Method to check if ad is available; a loaded ad expires after 4 hours
    private fun isAdAvailable(): Boolean {
        // Example: an ad loaded five hours ago gives a difference of 18,000,000 ms, which is not
        // below 14,400,000, so it counts as unavailable and a reload is allowed.
        return appOpenAd != null && Date().time - loadTime < 14400000L
    }

    // Method to show ad if available
    fun showAdIfAvailable() {
        MainActivity.bannerEnabled = true
        DebugLog.d("showAdIfAvailable 123: ", "dif", MainActivity.firstLaunch)
        // Only mode 1 with a non-premium user goes on. The active network must then offer Wi-Fi,
        // cellular or Ethernet transport, otherwise the method returns without showing or loading.
        if ((MainActivity.firstLaunch && AdConfig.appOpenMode == 1) && !BillingHelper.premiumUser) {
            val connectivityManager =
                application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (!(capabilities != null && (capabilities.hasTransport(
                        NetworkCapabilities.TRANSPORT_WIFI
                    ) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
                            )
                ) return
            } else return


            // The show-or-load decision runs on the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                val currentDate = Calendar.getInstance()
                val difference =
                    currentDate.timeInMillis - lastDismissTime
                // Whole seconds since lastDismissTime. parseInt would throw for a count above
                // Int.MAX_VALUE.
                val second =
                    Integer.parseInt(TimeUnit.MILLISECONDS.toSeconds(difference).toString())
                DebugLog.d(
                    "showAdIfAvailable: ",
                    "dif",
                    isAdAvailable()
                )
                DebugLog.d(
                    "showAdIfAvailable: ",
                    "dif",
                    second >= AdConfig.appOpenIntervalSeconds
                )
                Log.d("dif", "showAdIfAvailable: ${!MainActivity.splashShown}")
                Log.d("dif", "showAdIfAvailable: $second")
                // An ad is shown only when none is showing, a fresh ad is cached, the interval
                // since lastDismissTime has passed and no splash interstitial is on screen.
                // Otherwise control falls through to loading.
                if (!showingAd && isAdAvailable() && second >= AdConfig.appOpenIntervalSeconds && !MainActivity.splashShown) {
                    log("Will show ad.")
                    // The callback is attached before show so that dismissal and failure events
                    // reach FullScreenAdCallback.
                    appOpenAd?.fullScreenContentCallback = FullScreenAdCallback(this@AppOpenManager, 5)

                    if (currentActivity != null) {
                        CoroutineScope(Dispatchers.Main).launch {
                            // After the 150 ms delay, currentActivity is read again, so the ad
                            // goes to whichever activity is current then, and nothing happens if
                            // it has become null.
                            delay(150)
                            currentActivity?.let {
                                appOpenAd?.show(it)
                            }
                        }
                    }
                } else {
                    log("Can not show ad.")
                    if ((AdConfig.appOpenMode == 1) && !BillingHelper.premiumUser) {
                        // A load starts only when no fresh ad exists and no load is in flight, so
                        // repeated foreground events do not stack requests.
                        if (!isAdAvailable() && !isLoading) {
                            loadCallback = AppOpenLoadCallback(this@AppOpenManager)
                            try {
                                val request: AdRequest = AdRequest.Builder().build()
                                AppOpenAd.load(
                                    application, adUnitId, request, loadCallback!!
                                )
                                splashView = currentActivity?.findViewById(R.id.splashView)
                                // isLoading and the timer are set only after load() returns; the
                                // failure callback later resets isLoading and cancels the timer.
                                isLoading = true
                                timeout.start()
                                log("AppOpenAd loading $adUnitId")
                            } catch (e: Exception) {
                                // If building the request or calling load throws, isLoading stays
                                // false and no timer runs, so a later call can try again.
                                Log.i("exception", "fetchAd: $e")
                            }

                        }
                    } else return@launch
                }
            }
        }
    }
}
