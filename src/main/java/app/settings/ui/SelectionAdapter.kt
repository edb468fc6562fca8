/*
 * Drives two kinds of list, chosen by constructor: animation rows with a Lottie preview and a tick
 * on the selected row, whose taps go through ActionClickListener type 0 to the onItemClick
 * callback, and ringtone names styled as selected or not and wired to ActionClickListener2. The
 * field viewType, not RecyclerView's view type argument, picks the branch when rows are created
 * and bound. selectedPosition is shared with the click listener, which changes it and asks for the
 * affected rows to be redrawn.
 */
package app.settings.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.animation.AnimationData
import com.bumptech.glide.Glide
import app.state2.ViewBinder
import androidx.viewbinding.ViewBindings
import com.obbetor.devicetemperaturemonitor.presentation.ringTone_selection.RingtoneClickListener
import app.viewholder.ItemViewHolder
import app.ui.listeners.ActionClickListener2
import com.airbnb.lottie.LottieAnimationView
import com.obbetor.devicetemperaturemonitor.R

class SelectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed per instance: 0 from the animation constructor, 1 from the ringtone constructor.
     */
    val viewType: Int
    /**
     * Index of the row shown as selected; the ringtone constructor leaves it at 0, so the first
     * ringtone starts highlighted.
     */
    var selectedPosition: Int = 0
    lateinit var items: ArrayList<Any>

    /**
     * Animation mode keeps the caller's list object itself, and listener stays null.
     */
    constructor(selectedPosition: Int, items: ArrayList<Any>, onItemClick: (Int, Any) -> Unit) {
        viewType = 0
        this.selectedPosition = selectedPosition
        this.items = items
        this.onItemClick = onItemClick
    }

    lateinit var onItemClick: (Int, Any) -> Unit

    var listener: RingtoneClickListener? = null

    /**
     * Ringtone mode copies the names into a new list and never sets onItemClick, so reading that
     * callback in this mode throws UninitializedPropertyAccessException.
     */
    constructor(items: ArrayList<String>, listener: RingtoneClickListener) {
        viewType = 1
        this.items = ArrayList(items)
        this.listener = listener
    }

    /**
     * Both modes report the size of items.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            0 -> {
                items.size

            }

            else -> {
                items.size

            }

        }
    }

    /**
     * In ringtone mode each position gets its own view type, so RecyclerView reuses a holder only
     * for the same position; animation mode uses the default single type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (viewType) {
            1 -> {
                position

            }

            else -> {
                super.getItemViewType(position)

            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val holder0 = holder as SelectionViewHolder
                val callback = items[position] as AnimationData

                // Rebinding after the click listener changes selectedPosition is what moves the
                // tick between rows.
                val isSelected = position == this.selectedPosition
                // The click target is the secondary view; its listener gets this holder, its
                // adapter and the row's AnimationData, matching the casts in type 0.
                holder0.binding.apply {
                    (tertiary as AppCompatImageView).isVisible = isSelected
                    // tick drawable
                    (tertiary as AppCompatImageView).setImageResource(R.drawable.animation_tick)
                    val animationView = primary as LottieAnimationView
                    animationView.setAnimation(callback.animationFile)
                    // Playback is posted to start 100 ms after binding rather than immediately.
                    animationView.postDelayed({ animationView.playAnimation() }, 100)

                    (secondary as View).setOnClickListener(
                        ActionClickListener(
                            holder0,
                            holder0.adapter,
                            callback,
                            0
                        )
                    )
                }

            }

            else -> {
                val holder1 = holder as ItemViewHolder
                // Text and selection come from absoluteAdapterPosition instead of the position
                // argument.
                holder1.label.setText(items[holder1.absoluteAdapterPosition] as CharSequence)
                val isSelected = selectedPosition == holder1.absoluteAdapterPosition
                val layer = holder1.container
                val layerList = holder1.label
                val fScene = holder1.icon

                // A selected row gets white text, the selected background and the selected icon;
                // any other row gets the ringtone text color, the plain background and the plain
                // icon.
                if (isSelected) {
                    layerList.setTextColor(Color.WHITE)
                    layer.background =
                        ContextCompat.getDrawable(
                            holder1.itemView.context,
                            R.drawable.ringtone_row_selected_bg
                        )
                    val context: Context? = fScene.context
                    if (context != null) {
                        Glide.with(context).load(R.drawable.ringtone_icon_selected).into(fScene)

                    }
                } else {
                    layerList.setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                fScene.context,
                                R.color.ringtone_text
                            )
                        )
                    )
                    layer.background =
                        ContextCompat.getDrawable(
                            holder1.itemView.context,
                            R.drawable.ringtone_row_bg
                        )
                    val context: Context? = fScene.context
                    if (context != null) {
                        Glide.with(context).load(R.drawable.ringtone_icon).into(fScene)
                    }
                }

                // A new listener with code 8, the holder and this adapter is attached on every
                // bind.
                holder1.itemView.setOnClickListener(
                    ActionClickListener2(
                        8,
                        holder1,
                        this
                    )
                )

            }

        }

    }

    /**
     * The viewType argument is ignored; this.viewType alone decides the layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (this.viewType) {
            0 -> {
                // animation item layout
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_charging_animation, parent, false)

                // i always holds the id looked up last, so the exception names the first required
                // child that is missing; if only tickImage is absent, the message carries the
                // resource name of R.id.tickImage.
                var i = R.id.animation
                val view1 = ViewBindings.findChildViewById<View>(view, R.id.animation)

                if (view1 != null) {
                    i = R.id.selectionImage

                    val view2 = ViewBindings.findChildViewById<View>(view, R.id.selectionImage)
                    if (view2 != null) {
                        i = R.id.tickImage

                        val view3 = ViewBindings.findChildViewById<View>(view, R.id.tickImage)

                        if (view3 != null) {

                            // The root is cast to ConstraintLayout and the children to their view
                            // classes, matching how onBindViewHolder reads primary as the Lottie
                            // view and tertiary as the tick image.
                            val root = view as ConstraintLayout
                            val binding =
                                ViewBinder(
                                    root,
                                    view1 as LottieAnimationView,
                                    view2,
                                    view3 as AppCompatImageView
                                )
                            // The holder keeps this adapter so the click listener can reach it.
                            SelectionViewHolder(this, binding)

                        } else {
                            throw  NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))

                        }
                    } else {
                        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))

                    }
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(i)))
                }

            }

            else -> {

                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_ringtone, parent, false)
                // Ringtone rows skip the child checks and go straight to ItemViewHolder.
                return ItemViewHolder(view)

            }
        }
    }

}
