/*
 * Row holder that keeps the view bundle and its adapter; the item's root is the bundle's primary
 * view, cast to ConstraintLayout.
 */
package app.battery.usage

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.ProviderFactory

class BatteryLogViewHolder(
    val adapter: BatteryLogAdapter,
    val binding: ProviderFactory
) : RecyclerView.ViewHolder(binding.primary as ConstraintLayout) {
}
