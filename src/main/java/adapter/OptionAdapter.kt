package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obbetor.devicetemperaturemonitor.R

/**
 * The option rows of ScheduleDialog's duration and closing-method lists; a tap reports the
 * option's text. showActionButtons shows the row's arrow (duration rows).
 */
class OptionAdapter(private val showActionButtons: Boolean = true) : RecyclerView.Adapter<OptionAdapter.OptionHolder>() {
    private var options: List<String> = emptyList()
    private var onItemClick: ((String) -> Unit)? = null
    // The dialog the rows belong to, when it handles the taps itself (AnimationPreviewAction 5, 6)
    var holder: Any? = null

    class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.optionText)
        val arrow: View = view.findViewById(R.id.optionArrow)
    }

    fun submitList(list: List<String>) {
        options = list
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount() = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false))

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val option = options[position]
        holder.text.text = option
        holder.arrow.visibility = if (showActionButtons) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onItemClick?.invoke(option) }
    }
}
