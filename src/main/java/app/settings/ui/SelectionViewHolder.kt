/*
 * Holds an animation row's views in a ViewBinder, plus the owning adapter that the type 0 click
 * handler uses.
 */
package app.settings.ui

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.state2.ViewBinder

class SelectionViewHolder(
    val adapter: SelectionAdapter,
    val binding: ViewBinder,
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
