/*
 * Shows junk entries in a RecyclerView, and each row has a name, a cleaning status, a type icon, a
 * check icon and a readable size. Selection is kept twice: in each item's isSelected flag and in
 * the selectedItems list. A tap flips one item, rebinds its row and reports through isChanged
 * whether all items are now selected. selectAll sets every item at once.
 */
package app.tallalia

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obbetor.devicetemperaturemonitor.R
import java.text.DecimalFormat

/**
 * type picks the icon from "apks", "thumbnails" and "emptyFolders"; any other value leaves the
 * icon as it was. isChanged receives whether every item is now selected.
 */
class JunkAdapter(
    dataList: ArrayList<JunkDataclass>,
    val type: String,
    val isChanged: (data: Any?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the caller's list itself, not a copy, so changes the caller makes appear after a
     * notify call.
     */
    val items = dataList
    val selectedItems = ArrayList<JunkDataclass>()

    /**
     * Items already in selectedItems are not added again. isChanged is not called here.
     */
    fun selectAll(d: Boolean) {
        items.forEach {
            it.isSelected = d
            if (!d) selectedItems.remove(it)
            else if (it !in selectedItems) selectedItems.add(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = (holder as JunkViewHolder)
        val item = items[position]
        holder.titleView.text = item.childName ?: "Unknown App"

        // The click toggles the item captured at bind time, and notifyItemChanged rebinds the row
        // so the status text and check icon follow the new state.
        holder.itemView.setOnClickListener {
            item.isSelected = !item.isSelected
            if (item.isSelected) selectedItems.add(item)
            else selectedItems.remove(item)
            notifyItemChanged(holder.adapterPosition)
            isChanged(items.all { it.isSelected })
        }
        holder.statusView.text = "${if (item.isSelected) "Cleaning"  else "Not Cleaning" }"

        when (type) {
            "apks" -> {
                holder.typeIcon.setImageResource(R.drawable.apk_icon)
            }
            "thumbnails" -> {
                holder.typeIcon.setImageResource(R.drawable.media_icon)
            }
            "emptyFolders" -> {
                holder.typeIcon.setImageResource(R.drawable.folder_icon)
            }
        }
        holder.checkIcon.setImageResource(if (item.isSelected) R.drawable.ic_checked_24dp else R.drawable.circle_checkbox24x24)

        // The code picks the first unit, largest first, whose byte count the file reaches. For
        // example, 1,572,864 bytes misses TB and GB but reaches MB, so it becomes 1.5 with
        // "#,##0.#" and shows as 1.5MB with no space. A file of zero bytes reaches no unit, and
        // the fallback shows 0B.
        val sizes = longArrayOf(1024L * 1024 * 1024 * 1024, 1024L * 1024 * 1024, 1024L * 1024, 1024L, 1L)
        val units = arrayOf("TB", "GB", "MB", "KB", "B")
        val sizeParts = sizes.indices.firstNotNullOfOrNull { i ->
            val size = sizes[i]
            if (item.fileSize >= size) {
                val value = if (size > 1) item.fileSize / size.toDouble() else item.fileSize.toDouble()
                val formattedValue = DecimalFormat("#,##0.#").format(value)
                val unit = units[i]
                Pair(formattedValue, unit)
            } else {
                null
            }
        } ?: Pair("0", "B")
        holder.sizeView.text = sizeParts.first + sizeParts.second

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Passing false for attachToRoot leaves adding the row to the RecyclerView itself.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.junk_item, parent, false)
        return JunkViewHolder(itemView)
    }
}
