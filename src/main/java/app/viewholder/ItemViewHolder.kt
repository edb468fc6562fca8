/*
 * Caches one list row's label, icon and container views, found once when the holder is built, so
 * an adapter can fill them in without searching again.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obbetor.devicetemperaturemonitor.R

class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * The types are non-null, so building the holder throws if the row layout lacks any of these
     * ids.
     */
    val label: TextView = itemView.findViewById(R.id.label_rv_item)
    val icon: ImageView = itemView.findViewById(R.id.icon_rv_item)
    val container: ConstraintLayout = itemView.findViewById(R.id.container_menu_item)
}
