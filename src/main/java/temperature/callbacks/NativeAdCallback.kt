/*
 * Reacts to three kinds of value for the temperature fragment's native-ad area, chosen by type: an
 * ad-load flag, a changed temperature unit, and the premium state. Type 0 either fills the ad
 * views from NativeAdManager.nativeAd or hides the container and border. Type 1 hands the unit to
 * the fragment. Every other type uses premium state, connectivity and AdConfig.nativeAdPlacement
 * to decide whether the ad area shows. The companion helper binds one native ad's assets into a
 * NativeAdView.
 */
package temperature.callbacks

import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.listeners.AnimationPreviewAction
import app.ads.TagDispatcher
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.presentation.activity.MainActivity
import com.obbetor.devicetemperaturemonitor.presentation.temperature.TemperatureFragment
import ads.NativeAdManager
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.obbetor.devicetemperaturemonitor.R

class NativeAdCallback(private val fragment: TemperatureFragment, private val type: Int) : (Any?) -> Any? {
    /**
     * The argument must be a Boolean for type 0 and for every type other than 1, and a nullable
     * String for type 1. A mismatch throws ClassCastException.
     */
    override fun invoke(p0: Any?): Any? {
        when (type) {
            0 -> {
                val loaded = p0 as Boolean
                if (loaded) {
                    val activity = fragment.activity as? MainActivity
                    // Population needs the host to be MainActivity and the fragment to be visible.
                    // If either fails, or no ad is held, the views stay as they are even though
                    // loading succeeded.
                    if (activity != null && fragment.isVisible) {
                        val nativeAd = NativeAdManager.nativeAd
                        if (nativeAd != null) {
                            NativeAdManager.populate(
                                nativeAd,
                                fragment.binding.nativeContainer,
                                fragment.binding.admobContainer,
                                fragment.nativeAdHost,
                                TagDispatcher(8),
                                112
                            )
                        }
                    }
                } else {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                }
                return Unit
            }
            1 -> {
                // The pending action is set before onUnitChanged runs. A null unit passes the cast
                // but then fails the non-null assertion with NullPointerException.
                val unit = p0 as String?
                fragment.pendingAction = AnimationPreviewAction(2, fragment, unit)
                fragment.onUnitChanged(unit!!)
                return Unit
            }
            else -> {
                val isUserPremium = p0 as Boolean
                // Premium users never see the ad area.
                if (isUserPremium) {
                    fragment.binding.nativeContainer.setVisibility(View.GONE)
                    fragment.binding.nativeBorder.setVisibility(View.GONE)
                } else {
                    // Without a context nothing changes, and Unit is returned early.
                    val ctx = fragment.context ?: return Unit
                    val cm = ctx.getSystemService("connectivity") as ConnectivityManager?
                    if (cm != null) {
                        val activeNetwork = cm.activeNetwork
                        val capabilities = cm.getNetworkCapabilities(activeNetwork)
                        // Each transport check is false when capabilities are null, so with no
                        // active network the ad area's visibility stays unchanged.
                        val hasWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
                        val hasCell = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                        val hasEth = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                        
                        // Only Wi-Fi, cellular or Ethernet counts as connected; any other
                        // transport on its own leaves visibility unchanged.
                        if (capabilities != null && (hasWifi || hasCell || hasEth)) {
                             // Placement 1 shows the container and has the fragment tint and show
                             // the border; any other placement hides both.
                             if (AdConfig.nativeAdPlacement == 1) {
                                 fragment.binding.nativeContainer.setVisibility(View.VISIBLE)
                                 fragment.applyBorderTint()
                                 fragment.applyNativeBorderVisibility()
                             } else {
                                 fragment.binding.nativeContainer.setVisibility(View.GONE)
                                 fragment.binding.nativeBorder.setVisibility(View.GONE)
                             }
                        }
                    }
                }
            }
        }
        // Reached from the premium branch; every branch returns Unit.
        return Unit
    }

    companion object {
        /** Fills the ad view's asset views from the ad and registers the ad with the view. */
        fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
            // Each asset view is looked up by id before the ad is bound. An id missing from the
            // layout leaves that view null, and the safe casts below then skip it.
            adView.headlineView = adView.findViewById(R.id.ad_headline)
            adView.bodyView = adView.findViewById(R.id.ad_body)
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
            adView.iconView = adView.findViewById(R.id.ad_app_icon)
            adView.mediaView = adView.findViewById(R.id.ad_media)
            (adView.headlineView as TextView?)?.text = nativeAd.headline
            (adView.bodyView as TextView?)?.apply {
                text = nativeAd.body
                // A missing body or call-to-action is hidden with INVISIBLE, which keeps its
                // space, while a missing icon uses GONE and gives its space up.
                visibility = if (nativeAd.body == null) View.INVISIBLE else View.VISIBLE
            }
            (adView.callToActionView as Button?)?.apply {
                text = nativeAd.callToAction
                visibility = if (nativeAd.callToAction == null) View.INVISIBLE else View.VISIBLE
                // A blank colour keeps the layout's tint. A non-blank one must be in a format
                // Color.parseColor accepts, such as #RRGGBB, or it throws
                // IllegalArgumentException.
                if (AdConfig.ctaColor.isNotBlank()) {
                    backgroundTintList = ColorStateList.valueOf(Color.parseColor(AdConfig.ctaColor))
                }
            }
            (adView.iconView as ImageView?)?.apply {
                setImageDrawable(nativeAd.icon?.drawable)
                visibility = if (nativeAd.icon == null) View.GONE else View.VISIBLE
            }
            // Media content is set only when the ad has some; otherwise the media view is left as
            // it was.
            nativeAd.mediaContent?.let { adView.mediaView?.mediaContent = it }
            // The ad is registered last, after every asset view above has been assigned.
            adView.setNativeAd(nativeAd)
        }
    }
}
