/*
 * Holds a language row's binding and its adapter, and requires the binding root to be a
 * ConstraintLayout.
 */
package app.onboarding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.state2.ViewBinder

class LanguageViewHolder(val adapter: LanguageAdapter,val binding: ViewBinder) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
