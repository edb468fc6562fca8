/*
 * A callable whose action is fixed by kind when it is built. Kind 0 ignores the value and reloads
 * app usage on the IO dispatcher. Kind 1 shows the Long value as hours and minutes. Any other kind
 * reads a Boolean and either hides the native container and its border or, when a network is
 * available, shows the container and refreshes its border.
 */
package app.battery.usage

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.battery.usage.UsageFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// kind 0: reload the app usage, 1: show a duration given in seconds, otherwise: toggle the native container
class UsageCallback(
    private val kind: Int,
    private val fragment: UsageFragment,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            // loadAppUsage moves to the main thread by itself for its view updates.
            0 -> CoroutineScope(Dispatchers.IO).launch {
                loadAppUsage(fragment)
            }

            1 -> {
                // The value must be a Long here, or the cast throws. For example, 5400 shows 1
                // hour and 30 minutes.
                val ms = value as Long
                val ctx = fragment.binding
                if (ms > 0) {
                    ctx.durationHours.setText((ms / 3600).toString())
                    ctx.durationMinutes.setText((ms % 3600 / 60).toString())
                } else {
                    ctx.durationHours.setText(fragment.getString(R.string.n0))
                    ctx.durationMinutes.setText(fragment.getString(R.string.n0))
                }
            }

            else -> {
                val competitorTracked = value as Boolean
                if (competitorTracked) {
                    fragment.binding.nativeContainer.visibility = View.GONE
                    fragment.binding.nativeBorder.visibility = View.GONE
                } else {
                    // The method returns early and leaves visibility as it is when the fragment
                    // has no context or no connectivity service.
                    val ctx = fragment.context ?: return
                    val cm = ctx.getSystemService("connectivity") as ConnectivityManager?
                        ?: return
                    val active = cm.getNetworkCapabilities(cm.activeNetwork)
                    // Only Wi-Fi, cellular or Ethernet transports count. Null capabilities, when
                    // there is no active network, count as no connection.
                    val hasConnection = active?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                        active?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                        active?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
                    // Without a connection nothing changes. When connected, the container is made
                    // visible before the border tint and border update are applied.
                    if (hasConnection) {
                        fragment.binding.nativeContainer.visibility = View.VISIBLE
                        fragment.applyBorderTint()
                        fragment.updateNativeBorder()
                    }
                }
            }
        }
    }
}
