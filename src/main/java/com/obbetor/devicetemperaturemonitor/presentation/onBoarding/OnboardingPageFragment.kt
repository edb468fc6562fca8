/*
 * Shows a single onboarding page whose text depends on its position. newInstance stores the
 * position in the arguments bundle, and onCreateView reads it back to choose between the two page
 * strings.
 */
package com.obbetor.devicetemperaturemonitor.presentation.onBoarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.obbetor.devicetemperaturemonitor.R

/**
 * One onboarding feature page: the feature text of its position.
 */
class OnboardingPageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.onboarding_page, container, false)
        // With no arguments the position is 0, so the first page text; any value other than 0
        // gives the second text.
        val position = arguments?.getInt("position") ?: 0
        view.findViewById<TextView>(R.id.pageText).setText(
            if (position == 0) R.string.onboarding_page_1 else R.string.onboarding_page_2
        )
        return view
    }

    companion object {
        fun newInstance(position: Int) = OnboardingPageFragment().apply { arguments = bundleOf("position" to position) }
    }
}
