/*
 * Writes one battery reading at a time into a BatteryFragment's views, acting as a one-argument
 * callback whose kind, fixed at construction, decides what the value holds. Kinds 0 and 4 share
 * state through the fragment. Kind 0 stores the unplugged value. Kind 4 stores the charger state
 * and then redraws the percent text from that stored value, so the percent shown depends on both.
 * Kinds 1 to 3 format text fields. Any other kind decides whether the native container shows,
 * based on a Boolean value, connectivity and AdConfig.
 */
package app.listeners

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import app.temperature.AdConfig
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.battery.BatteryFragment

/**
 * invoke casts value to the type its kind expects, so a value of another type throws
 * ClassCastException.
 */
class BatteryUiUpdater(val fragment: BatteryFragment, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The stored value is reused by kind 4 to redraw the percent text whenever the
                // charger state arrives.
                val unpluggedValue = value as Int?
                fragment.chargerUnpluggedValue = unpluggedValue
                fragment.updatePercentText(unpluggedValue!!)
            }
            1 -> {
                val voltage = value as String?
                fragment.binding.voltageText.text = "$voltage v"
            }
            2 -> {
                val status = value as String?
                if (status.isNullOrEmpty()) {
                    fragment.binding.statusText.text = "N/A"
                } else {
                    fragment.binding.statusText.text = status
                }
            }
            3 -> {
                val health = value as String?
                if (health.isNullOrEmpty()) {
                    fragment.binding.healthText.text = "N/A"
                } else {
                    fragment.binding.healthText.text = health
                }
            }
            4 -> {
                val state = value as Boolean?
                fragment.chargerUnpluggedState = state
                val chip = fragment.binding.chargerStateText
                // Index 0 of compoundDrawablesRelative is the start drawable; it may be null,
                // hence the safe call on setTint.
                val icon = chip.compoundDrawablesRelative[0]

                // The explicit true and false checks handle the nullable state: null leaves colors
                // and text as they were, yet the chip is still made visible below.
                if (fragment.chargerUnpluggedState == true) {
                    val color = Color.parseColor("#06C276")
                    val tint = ColorStateList.valueOf(color)
                    icon?.setTint(color)
                    // Passing null for top, end and bottom clears those slots, leaving only the
                    // tinted start icon.
                    chip.setCompoundDrawablesRelative(icon, null, null, null)
                    chip.backgroundTintList = tint
                    chip.setTextColor(tint)
                    chip.text = fragment.getString(R.string.connected)
                } else if (fragment.chargerUnpluggedState == false) {
                    val color = Color.parseColor("#DF4545")
                    val tint = ColorStateList.valueOf(color)
                    icon?.setTint(color)
                    chip.setCompoundDrawablesRelative(icon, null, null, null)
                    chip.backgroundTintList = tint
                    chip.setTextColor(tint)
                    chip.text = fragment.getString(R.string.disconnected)
                }
                chip.visibility = View.VISIBLE

                // The stored value is shown as its absolute value, so a stored -45 displays as 45,
                // while kind 0 passes its value unchanged. Nothing is redrawn while the stored
                // value is null.
                fragment.chargerUnpluggedValue?.let { v ->
                    fragment.updatePercentText(kotlin.math.abs(v))
                }
            }
            else -> {
                // A non-null cast: a null value throws here. true hides both the container and its
                // border.
                val provided = value as Boolean
                if (provided) {

                    fragment.binding.nativeContainer.visibility = View.GONE
                    fragment.binding.nativeBorder.visibility = View.GONE
                } else {
                    val connMgr = fragment.context
                        ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val caps = connMgr?.getNetworkCapabilities(connMgr.activeNetwork)
                    // Counts as online only if the active network reports Wi-Fi, cellular or
                    // Ethernet transport. A null context, a missing ConnectivityManager or no
                    // active network all give false.
                    val online = caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))

                    // When offline, neither view is touched and both keep their previous
                    // visibility.
                    if (online) {
                        // Only the value 1 shows the container; any other value hides both
                        // container and border.
                        if (AdConfig.batteryNativeEnabled == 1) {
                            fragment.binding.nativeContainer.visibility = View.VISIBLE
                            fragment.applyNativeBorderColor()
                            fragment.updateNativeBorderVisibility()
                        } else {
                            fragment.binding.nativeContainer.visibility = View.GONE
                            fragment.binding.nativeBorder.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
