/*
 * Turns one integer code into one click action on the junk-cleaning screen, so a single class can
 * be handed to many listeners as a no-argument function. Each call reads and changes state owned
 * by the fragment it was built with: the navigation model, the three result adapters and their
 * select-all flags, and the scan button. The button's current label serves as the state of a
 * start, stop, clean and wait cycle. Any action that touches binding needs the fragment's view to
 * exist.
 */
package app.tallalia

import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.navigation.NavigationHelper
import app.settings.SettingsAlertHelper
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind picks the action; any value outside 0 to 9, negative ones included, falls through to the
 * scan button branch.
 */
internal class TallaLiaClickHandler(
    private val fragment: TallaLiaFragment,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        fun safeSwitch() {
            when (kind) {
                // Clearing every pending callback and message on the main handler keeps delayed
                // work from firing after leaving; navigation home then happens only when the
                // previous destination was the wifi usage screen.
                0 -> {fragment.mainHandler.removeCallbacksAndMessages(null)
                    if (fragment.navigationViewModel.previousId == R.id.wifi_usage) {
                        NavigationHelper.navigateWithoutAnimation(fragment,fragment.navigationViewModel, R.id.home)
                    }
                }
                1 -> NavigationHelper.navigateWithoutAnimation(fragment,fragment.navigationViewModel, R.id.home)
                // The rate dialog either shows or runs the continuation, and passing a kind 0
                // handler reuses the cleanup and conditional navigation above; with a detached
                // fragment, context is null and nothing after the log event runs.
                2 -> { SettingsAlertHelper.logEvent("back_from_junk_cleaner"); fragment.context?.let { ctx -> fragment.showRateDialogOrRun(ctx, TallaLiaClickHandler(fragment, 0)) }}
                // Only the logged event depends on the current destination; both cases go through
                // the rate dialog and then navigate home without condition.
                3 -> {if (fragment.navigationViewModel.currentId == R.id.home) {
                    SettingsAlertHelper.logEvent("back_from_junk_cleaner_to_home")
                } else {

                    SettingsAlertHelper.logEvent("back_from_junk_cleaner")
                }
                    fragment.context?.let { ctx -> fragment.showRateDialogOrRun(ctx) {
                        NavigationHelper.navigateWithoutAnimation(fragment,fragment.navigationViewModel, R.id.home)
                    }
                    }}
                // With no installation package results the list is left as it is; otherwise each
                // click flips it between visible and gone, and the next two branches do the same
                // for thumbnails and empty folders.
                4 -> {if (fragment.junkViewModel.apkResults.size == 0) return ; fragment.binding!!.junkRecyclerView.apply { visibility = if (isVisible) View.GONE else View.VISIBLE } }
                5 -> {if (fragment.junkViewModel.thumbnailResults.size== 0) return ; fragment.binding!!.secondRecyclerView.apply { visibility = if (isVisible) View.GONE else View.VISIBLE }
                }
                6 -> {if (fragment.junkViewModel.emptyFolderResults.size == 0) return ; fragment.binding!!.thirdRecyclerView.apply { visibility = if (isVisible) View.GONE else View.VISIBLE }
                }


                // The toggle direction comes from the fragment's flag, not from the adapter, so
                // the icon, the adapter selection and the flag are all set together to stay in
                // step; a null adapter leaves only the icon and flag changed.
                7 -> { SettingsAlertHelper.logEvent("junk_installation_packages"); if (!fragment.firstAllSelected) { fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.select); fragment.firstAdapter?.selectAll(true); fragment.firstAllSelected = true } else { fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.unselect); fragment.firstAdapter?.selectAll(false); fragment.firstAllSelected = false } }
                8 -> { SettingsAlertHelper.logEvent("junk_thumbnails"); if (!fragment.secondAllSelected) { fragment.binding!!.secondSelectAllIcon.setImageResource(R.drawable.select); fragment.secondAdapter?.selectAll(true); fragment.secondAllSelected = true } else { fragment.binding!!.secondSelectAllIcon.setImageResource(R.drawable.unselect); fragment.secondAdapter?.selectAll(false); fragment.secondAllSelected = false } }
                9-> { SettingsAlertHelper.logEvent("junk_empty_folders"); if (!fragment.thirdAllSelected) { fragment.binding!!.thirdSelectAllIcon.setImageResource(R.drawable.select); fragment.thirdAdapter?.selectAll(true); fragment.thirdAllSelected = true } else { fragment.binding!!.thirdSelectAllIcon.setImageResource(R.drawable.unselect); fragment.thirdAdapter?.selectAll(false); fragment.thirdAllSelected = false } }
                else -> {
                    // The step is chosen by comparing the label with localized strings, so the
                    // four labels must stay distinct, and any other text does nothing.
                    val text = fragment.binding!!.scanningBtn.text
                    if (text == fragment.getString(R.string.clean)) {
                        // Selection is checked across all three adapters, and a null adapter
                        // counts as having nothing selected.
                        val hasSelected = (fragment.firstAdapter?.selectedItems?.toList()?.isNotEmpty() == true) ||
                                (fragment.secondAdapter?.selectedItems?.toList()?.isNotEmpty() == true) ||
                                (fragment.thirdAdapter?.selectedItems?.toList()?.isNotEmpty() == true)

                        if (!hasSelected) {
                            Toast.makeText(fragment.context, "Please select items to clean", Toast.LENGTH_SHORT).show()
                            return
                        }
                        SettingsAlertHelper.logEvent("clean_junk_button")
                        // The wait label is set before launching, so a repeated tap lands in the
                        // hold-on branch and only logs instead of starting a second clean.
                        fragment.binding!!.scanningBtn.text = fragment.getString(R.string.clean_hold_on)
                        // Cleaning runs on the IO dispatcher with the fragment's uiState added to
                        // the context, tied to the view lifecycle so it is cancelled with the
                        // view; without a view it is skipped, but the label has already changed.
                        fragment.view?.let { fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO + fragment.uiState) { fragment.cleanSelectedJunkAsync() } }

                        fragment.setScanButtonColor(R.color.purple_200)
                    } else if (text == fragment.getString(R.string.stop)) {
                        SettingsAlertHelper.logEvent("stop_scanning_junk_button")
                        // Stopping drops queued progress updates and resets the bar to zero before
                        // startJunkScan is called.
                        fragment.progressHandler?.removeCallbacksAndMessages(null)
                        fragment.binding!!.scanProgress.progress = 0
                        fragment.binding!!.scanningBtn.text = fragment.getString(R.string.start_scan)
                        fragment.setScanButtonColor(R.color.purple_200)
                        fragment.startJunkScan()
                    } else if (text == fragment.getString(R.string.start_scan)) {
                        // The label turns to stop first, so the next tap takes the stop branch.
                        fragment.binding!!.scanningBtn.text = fragment.getString(R.string.stop)
                        fragment.junkViewModel.startScan()
                        fragment.refreshScanUi()
                        fragment.setScanButtonColor(R.color.theme_color)
                    } else if (text == fragment.getString(R.string.clean_hold_on)) { SettingsAlertHelper.logEvent("clean_junk_hold_on_button") }
                }
            }
        }
        safeSwitch()
    }

}
