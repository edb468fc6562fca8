/*
 * Backs a RecyclerView of languages in which at most one row, tracked by index, is highlighted.
 * The selected row gets a checked radio button, a white subtitle and a main-color background,
 * while other rows get a grey subtitle and a transparent background. Every bound row receives a
 * LanguageClickListener carrying the adapter, holder, selection callback and language.
 */
package app.onboarding

import app.language.Language
import app.listeners.NativeAdLambda
import app.state2.ViewBinder
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.obbetor.devicetemperaturemonitor.R

class LanguageAdapter(
    val languages: ArrayList<Language>,
    skipPreselection: Boolean,
    val onLanguageSelected: NativeAdLambda
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means no row is selected, and it is compared with each holder's bindingAdapterPosition
     * during binding.
     */
    @JvmField
    var selectedIndex = -1

    init {
        if (!skipPreselection) {
            // Preselect the first language matching the current application locales
            for ((index, language) in languages.withIndex()) {
                // A match needs the language code to equal the whole tag string, for example "en"
                // for a single app locale. With several locales the tags are comma-joined and no
                // single code matches.
                if (language.code == AppCompatDelegate.getApplicationLocales().toLanguageTags()) {
                    selectedIndex = index
                    break
                }
            }
        }
    }

    override fun getItemCount() = languages.size
    
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast works because onCreateViewHolder only ever creates LanguageViewHolder
        // instances.
        holder as LanguageViewHolder
        
        val language = languages[position]
        val selectedIndex = this.selectedIndex
        val onLanguageSelected = this.onLanguageSelected
        val binding = holder.binding

        binding.title.text = language.displayName
        binding.subtitle.text = language.nativeName

        val isSelected = holder.bindingAdapterPosition == selectedIndex
        // Each branch sets the checked state, subtitle color and background, so recycled rows
        // never keep a previous row's styling.
        if (isSelected) {
            binding.apply {
                radioButton.isChecked = true
                subtitle.setTextColor(Color.WHITE)
                root.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        root.context,
                        R.color.mainColor
                    )
                )
            }
        } else {
            binding.apply {
                subtitle.setTextColor(
                    ContextCompat.getColor(
                        root.context,
                        R.color.grey7c
                    )
                )
                radioButton.isChecked = false
                root.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            }
        }

        binding.root.setOnClickListener(
            LanguageClickListener(
                holder.adapter,
                holder,
                onLanguageSelected,
                language
            )
        )
    }

    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The view is inflated without attaching it to parent, because the RecyclerView adds it
        // itself.
        val binding = ViewBinder.bind(inflater.inflate(R.layout.list_item_language, parent, false))
        return LanguageViewHolder(this, binding)
    }
}
