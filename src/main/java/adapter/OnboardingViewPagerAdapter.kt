/*
 * Supplies the onboarding pager with a fresh fragment for each position and moves a ViewPager2 one
 * page forward or back. Going forward from the final page does not move the pager; it hands
 * control to OnboardingNewFragment.pendingAction.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingNewFragment
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.OnboardingPageFragment
import com.obbetor.devicetemperaturemonitor.presentation.onBoarding.ShowFullScreenNativeFragment

/**
 * The three onboarding pages: two feature pages, then the full-screen native page. Next on the
 * last page leaves onboarding through OnboardingNewFragment's pending action.
 */
class OnboardingViewPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount() = 3

    /**
     * Positions 0 and 1 get OnboardingPageFragment.newInstance(position), and position 2 gets
     * ShowFullScreenNativeFragment. Because getItemCount is fixed at 3, the pager never asks for
     * any other position.
     */
    override fun createFragment(position: Int): Fragment =
        if (position < 2) OnboardingPageFragment.newInstance(position) else ShowFullScreenNativeFragment()

    fun nextPage(viewPager: ViewPager2) {
        // itemCount - 1 is 2, so on page 0 or 1 this advances one page. On page 2 it calls
        // pendingAction instead, which does nothing while that field is null.
        if (viewPager.currentItem < itemCount - 1) {
            viewPager.currentItem = viewPager.currentItem + 1
        } else {
            OnboardingNewFragment.pendingAction?.onPendingAction()
        }
    }

    fun prevPage(viewPager: ViewPager2) {
        // On page 0 the pager stays where it is.
        if (viewPager.currentItem > 0) viewPager.currentItem = viewPager.currentItem - 1
    }
}
