/*
 * Holds the five views of one junk row, looked up by id once when the holder is created, so
 * JunkAdapter's bind step reuses them.
 */
package app.tallalia

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obbetor.devicetemperaturemonitor.R

class JunkViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.title_view)

    val statusView: TextView = itemView.findViewById(R.id.status_view)

    val checkIcon: ImageView = itemView.findViewById(R.id.check_icon)

    val typeIcon: ImageView = itemView.findViewById(R.id.icon_view)

    val sizeView: TextView = itemView.findViewById(R.id.size_view)
}
