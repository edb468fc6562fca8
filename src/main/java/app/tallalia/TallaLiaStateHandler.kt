/*
 * Turns an integer code into a one-argument callback that applies an observed value to the
 * junk-cleaning screen: a byte total, a flag for hiding the ad, or the select-all state of one of
 * three lists. Each kind casts its argument to the type it expects, so a handler must only receive
 * values of that type, and a null or mistyped value throws. Every branch except the ad loader
 * writes through the fragment's binding and so needs its view to exist.
 */
package app.tallalia

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import java.text.NumberFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Codes 2, 3 and 6 all drive the first list, and any code other than 0 to 6 goes to the ad loader.
 */
internal class TallaLiaStateHandler(
    private val fragment: TallaLiaFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        fun safeSwitch(p1: Any?) {
            when (kind) {
                0 -> (p1 as Long).let {
                    // Size updates apply only while depth is at most 11; larger depths leave the
                    // shown size unchanged.
                    if (fragment.junkViewModel.depth <= 11) {

                        // When formatBytes gives null, the pair falls back to "0" and "B", so zero
                        // bytes are shown.
                        val result = TallaLiaFragment.formatBytes(it) ?: Pair("0", "B")
                        val numericPart = result.first

                        val formatter = NumberFormat.getNumberInstance()
                        // The numeric part is parsed with the default locale's number format, so
                        // it matches that locale's separators; text that does not start with a
                        // number makes parse throw ParseException, and a null result counts as 0.
                        val number = formatter.parse(numericPart)
                        val floatValue = number?.toFloat() ?: 0f

                        if (floatValue > 100f && (result.second=="MB" || result.second.contains("GB") || result.second=="TB" ) ||result.second.contains("GB")) {
                            fragment.binding!!.sizeUnitText.text = result.second
                        } else {
                            fragment.binding!!.sizeUnitText.text = result.second
                        }
                        val targetText = "${result.first} ${result.second}"
                        val spannableString = SpannableString(targetText)
                        val startLocation = spannableString.length - result.second.length - 1
                        spannableString.setSpan(RelativeSizeSpan(0.5F), startLocation, spannableString.length,0)
                        // Only the numeric part goes into the value view, since the unit was
                        // written to its own view above.
                        fragment.binding!!.sizeValueText.text = result.first
                    }}
                // true hides the native ad container and its border together; false reveals the ad
                // only when the active network reports a wifi, cellular or ethernet transport, and
                // with no network or no context both views keep their visibility.
                1 -> (p1 as Boolean).let { if (it) {
                    fragment.binding!!.nativeContainer.visibility = View.GONE
                    fragment.binding!!.nativeBorder.visibility = View.GONE
                } else {
                    val cm = fragment.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val activeNetwork = cm?.activeNetwork
                    val caps = cm?.getNetworkCapabilities(activeNetwork)
                    // The native ad is only considered when a usable network is available
                    if (caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true || caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true || caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true) {
                        // A switch value of 1 shows the container, tints the border and leaves
                        // border visibility to the fragment; any other value hides both.
                        if(AdConfig.junkNativeAdSwitch==1) {
                            fragment.binding!!.nativeContainer.visibility = View.VISIBLE
                            fragment.applyBorderTint()
                            fragment.updateNativeBorderVisibility()
                        }

                        else{
                            fragment.binding!!.nativeContainer.visibility = View.GONE
                            fragment.binding!!.nativeBorder.visibility = View.GONE
                        }
                    }
                }
                }
                // The flag is stored on the fragment before the icon is set because the click
                // handler reads that flag to pick the next toggle direction.
                2 -> (p1 as Boolean).let { fragment.firstAllSelected= it
                    if (fragment.firstAllSelected) {
                        fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.select)
                    } else {
                        fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.unselect)
                    } }
                3 -> (p1 as Boolean).let { fragment.firstAllSelected= it
                    if (fragment.firstAllSelected) {
                        fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.select)}
                    else {
                        fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.unselect)
                    } }
                4 -> (p1 as Boolean).let { fragment.secondAllSelected= it
                    if (fragment.secondAllSelected) {
                        fragment.binding!!.secondSelectAllIcon.setImageResource(R.drawable.select)
                    } else {
                        fragment.binding!!.secondSelectAllIcon.setImageResource(R.drawable.unselect)
                    } }
                5 -> (p1 as Boolean).let { fragment.thirdAllSelected= it
                    if (fragment.thirdAllSelected) {
                        fragment.binding!!.thirdSelectAllIcon.setImageResource(R.drawable.select)
                    } else {
                        fragment.binding!!.thirdSelectAllIcon.setImageResource(R.drawable.unselect)
                    } }
                6 -> (p1 as Boolean).let { fragment.firstAllSelected= it
                    if (fragment.firstAllSelected) {
                        fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.select)}
                    else {
                        fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.unselect)
                    } }
                else -> (p1 as Boolean).let { if (it) fragment.lifecycleScope.launch(Dispatchers.IO) { fragment.loadNativeAd() } }
            }
        }
        safeSwitch(p1)
    }
}
