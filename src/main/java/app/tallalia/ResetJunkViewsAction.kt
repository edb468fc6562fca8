/*
 * Returns the junk screen's views to their unscanned state. All three cards and icons and both
 * rows are shown, the size texts read "0 Mb" and the checkboxes are unselected. The scan button is
 * relabelled to clean and tinted with the active main color.
 */
package app.tallalia

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment

fun ResetJunkViewsAction(fragment: TallaLiaFragment) {
    fragment.binding.apply {
        firstIcon.visibility = View.VISIBLE
        secondIcon.visibility = View.VISIBLE
        thirdIcon.visibility = View.VISIBLE

        // cards visible
        firstCard.visibility = View.VISIBLE
        secondCard.visibility = View.VISIBLE
        thirdCard.visibility = View.VISIBLE

        //rows
        firstRow.visibility = View.VISIBLE
        secondRow.visibility = View.VISIBLE

        // label
        firstLabel.visibility = View.VISIBLE


        // Several of these are set again below: progressView, resultsView and firstLabel all end
        // up GONE. Of this group, only loadingView, emptyView and footerView keep the values set
        // here.
        progressView.visibility = View.VISIBLE
        resultsView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        emptyView.visibility = View.GONE
        footerView.visibility = View.GONE

        //text
        firstLabel.visibility = View.GONE

        // components
        progressView.visibility = View.GONE
        resultsView.visibility = View.GONE

        firstSizeText.text = "0 Mb"
        secondSizeText.text = "0 Mb"
        thirdSizeText.text = "0 Mb"


        scanButton.text = fragment.getString(R.string.clean)

        //icons
        firstIcon.setImageResource(R.drawable.ic_unselect_checkbox)
        secondIcon.setImageResource(R.drawable.ic_unselect_checkbox)
        thirdIcon.setImageResource(R.drawable.ic_unselect_checkbox)

        //layout
        firstRow.setBackgroundResource(2131099814)
        secondRow.setBackgroundResource(2131099814)


        // The tint needs a context to look up the color, so it is skipped when the fragment is
        // detached and the button keeps its previous tint.
        fragment.context?.let {
            scanButton.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    it,
                    R.color.main_color_active
                )
            )
        }

    }
}
