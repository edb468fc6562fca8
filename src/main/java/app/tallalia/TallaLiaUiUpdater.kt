/*
 * Animates a scan progress bar one step per call on the main looper and, once the bar reaches 100,
 * shows the results in three lists and switches the screen to selecting and cleaning. Mode 0 reads
 * the bar, sets its pace from how far the view model's scan has got (`depth`), adds one, and posts
 * `fragment.progressRunnable` through `progressHandler` after `delayMillis`, so the animation goes
 * on only while that posting continues. At 100 it builds the adapters, sets which cards and icons
 * show, and posts a new updater in mode 1 that selects every item in each adapter that has been
 * assigned. State is shared through the view model's fields (`depth`, `delayMillis`, `fileCount`,
 * result lists and sizes) and the fragment's adapters, recycler views and `*AllSelected` flags.
 */
package app.tallalia

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.temperature.DebouncedClickListener
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment

/**
 * A `Runnable` to be posted on a `Handler`; `mode` 0 does one progress tick and any other value
 * does the select-all pass, so a mode of 2 behaves the same as 1.
 */
class TallaLiaUiUpdater(val fragment: TallaLiaFragment, val mode: Int) :
    Runnable {

    // Reads a lateinit property, giving null while it is still unset
    private inline fun <T> initializedOrNull(read: () -> T): T? =
        try {
            read()
        } catch (e: UninitializedPropertyAccessException) {
            // Only this exception is caught, so any other exception thrown by `read` still
            // propagates to the caller.
            null
        }

    /**
     * Each call does one step and returns; any next step happens only because a branch below posts
     * `fragment.progressRunnable` again.
     */
    override fun run() {
        when(mode) {
            0->{
            // The `!!` makes a posted tick throw if the fragment's binding has been cleared by the
            // time it runs.
            val binding = fragment.binding!!
            // Below 100 a tick advances the bar and reposts; at 100 or more the completion branch
            // runs once and posts nothing further, which ends the chain.
            if (binding.scanProgress.progress < 100) {
                // The value is read before this tick adds its step, so `fileCount` trails the bar
                // by one until it is set to 100 on completion.
                fragment.getJunkViewModel().fileCount = binding.scanProgress.progress

                // The checkpoint cases set the pace for the steps after them, because the `else`
                // branch reuses whatever `delayMillis` was last set; for example, at 10 with
                // `depth` 1 the delay becomes 60, so 11 to 20 take 60 ms each, while at 21 with
                // `depth` still 1 it becomes 1000, so 22 to 35 take one second each. Cases are
                // matched top to bottom, so if `randomPercent` equals 10, 21, 36, 47, 53 or 72 the
                // fixed case wins and no hold happens there.
                when (binding.scanProgress.progress) {
                    10 -> {
                        // Either way the bar moves on by one; a `depth` below 1 only slows the
                        // next ticks and leaves the first card without its check mark for now.
                        if (fragment.getJunkViewModel().depth >= 1) {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 60L
                            binding.firstStatusIcon.setImageResource(R.drawable.ic_check_small)
                            binding.firstStatusBackground.setBackgroundResource(R.color.card_stroke_blue)
                            // A null from `formatBytes` falls back to the pair "0" and "B", so the
                            // label reads "0B".
                            val (size, unit) = TallaLiaFragment.formatBytes(fragment.getJunkViewModel().apkSize)
                                ?: Pair("0", "B")
                            binding.firstJunkSize.text = "$size$unit"

                            // With no APK results, no adapter is made here and `firstAdapter`
                            // keeps whatever it held before, possibly still unassigned.
                            if (fragment.getJunkViewModel().apkResults.isNotEmpty()) {
                                val firstList = fragment.getJunkViewModel().apkResults
                                fragment.firstAdapter = JunkAdapter(
                                    firstList,
                                    "apks",
                                    TallaLiaStateHandler(fragment, 2)
                                )
                                // Throws if the fragment has no first recycler view when this
                                // checkpoint is reached.
                                fragment.firstRecyclerView!!.setLayoutManager(
                                    LinearLayoutManager(
                                        fragment.context
                                    )
                                )
                                fragment.firstRecyclerView!!.adapter = fragment.firstAdapter
                            }
                        } else {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 1000L
                        }
                        // A null `progressHandler` posts nothing, which stops the animation at
                        // this step.
                        fragment.progressHandler?.postDelayed(
                            fragment.progressRunnable,
                            fragment.getJunkViewModel().delayMillis
                        )
                    }

                    21 -> {
                        if (fragment.getJunkViewModel().depth >= 2) {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 30L

                        } else {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 1000L
                        }
                        fragment.progressHandler?.postDelayed(
                            fragment.progressRunnable,
                            fragment.getJunkViewModel().delayMillis
                        )
                    }

                    36 -> {
                        // At 36 the first card is marked done whatever the `depth`, and the APK
                        // list is rebuilt, replacing any adapter made at 10.
                        binding.firstStatusIcon.setImageResource(R.drawable.ic_check_small)
                        binding.firstStatusBackground.setBackgroundResource(R.color.card_stroke_blue)
                        val (size, unit) = TallaLiaFragment.formatBytes(fragment.getJunkViewModel().apkSize)
                            ?: Pair("0", "B")
                        binding.firstJunkSize.text = "$size$unit"

                        if (fragment.getJunkViewModel().apkResults.isNotEmpty()) {
                            val firstList = fragment.getJunkViewModel().apkResults
                            fragment.firstAdapter = JunkAdapter(
                                firstList,
                                "apks",
                                TallaLiaStateHandler(fragment, 3)
                            )
                            fragment.firstRecyclerView!!.setLayoutManager(
                                LinearLayoutManager(
                                    fragment.context
                                )
                            )
                            fragment.firstRecyclerView!!.adapter = fragment.firstAdapter
                        }
                        // Only the second card depends on `depth` here; its label shows
                        // `thumbnailSize` formatted the same way as the first.
                        if (fragment.getJunkViewModel().depth >= 3) {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 60L
                            binding.secondStatusIcon.setImageResource(R.drawable.ic_check_small)
                            binding.secondStatusBackground.setBackgroundResource(R.color.card_stroke_blue)
                            val (size, unit) = TallaLiaFragment.formatBytes(fragment.getJunkViewModel().thumbnailSize)
                                ?: Pair("0", "B")
                            binding.secondJunkSize.text = "$size$unit"
                        } else {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 1000L
                        }
                        fragment.progressHandler?.postDelayed(
                            fragment.progressRunnable,
                            fragment.getJunkViewModel().delayMillis
                        )
                    }

                    47 -> {
                        // At 47 and 53 only the pace changes; no card is updated.
                        if (fragment.getJunkViewModel().depth >= 4) {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 30L
                        } else {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 1000L
                        }
                        fragment.progressHandler?.postDelayed(
                            fragment.progressRunnable,
                            fragment.getJunkViewModel().delayMillis
                        )
                    }

                    53 -> {
                        if (fragment.getJunkViewModel().depth >= 5) {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 30L
                        } else {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 1000L
                        }
                        fragment.progressHandler?.postDelayed(
                            fragment.progressRunnable,
                            fragment.getJunkViewModel().delayMillis
                        )
                    }

                    72 -> {
                        // With `depth` at least 6 the third card gets its check mark and
                        // `folderSize` label, and the following ticks run at 100 ms each.
                        if (fragment.getJunkViewModel().depth >= 6) {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 100L
                            binding.thirdStatusIcon.setImageResource(R.drawable.ic_check_small)
                            val (size, unit) = TallaLiaFragment.formatBytes(fragment.getJunkViewModel().folderSize)
                                ?: Pair("0", "B")
                            binding.thirdJunkSize.text = "$size$unit"
                        } else {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 1000L
                        }
                        fragment.progressHandler?.postDelayed(
                            fragment.progressRunnable,
                            fragment.getJunkViewModel().delayMillis
                        )
                    }


                    // Progress holds here until the scan depth reaches 11
                    fragment.getJunkViewModel().randomPercent -> {
                        // This hold needs `randomPercent` to lie between 1 and 99 and to match no
                        // fixed case; otherwise the bar never waits for `depth` 11. While held,
                        // the bar is re-checked once a second with its value unchanged.
                        if (fragment.getJunkViewModel().depth >= 11) {
                            binding.scanProgress.apply { progress += 1 }
                            fragment.getJunkViewModel().delayMillis = 30L

                        } else {
                            binding.scanProgress.apply { progress += 0 }
                            fragment.getJunkViewModel().delayMillis = 1000L
                        }
                        fragment.progressHandler?.postDelayed(
                            fragment.progressRunnable,
                            fragment.getJunkViewModel().delayMillis
                        )
                    }
                    else -> {
                        // Plain steps add one at the delay set by the latest checkpoint; before 10
                        // that is the view model's starting `delayMillis`.
                        binding.scanProgress.apply { progress += 1 }
                        fragment.progressHandler?.postDelayed(
                            fragment.progressRunnable,
                            fragment.getJunkViewModel().delayMillis
                        )
                    }

                }
            } else {
                // Final binding order is thumbnails, empty folders, then APKs; the APK list is
                // rebuilt yet again, and each list is bound only when it has entries.
                if (fragment.getJunkViewModel().thumbnailResults.isNotEmpty()) {
                    val thumbList = fragment.getJunkViewModel().thumbnailResults
                    fragment.secondAdapter = JunkAdapter(
                        thumbList,
                        "thumbnails",
                        TallaLiaStateHandler(fragment, 4)
                    )
                    fragment.secondRecyclerView!!.setLayoutManager(
                        LinearLayoutManager(
                            fragment.context
                        )
                    )
                    fragment.secondRecyclerView!!.adapter = fragment.secondAdapter
                }

                if (fragment.getJunkViewModel().emptyFolderResults.isNotEmpty()) {
                    val folderList = fragment.getJunkViewModel().emptyFolderResults
                    fragment.thirdAdapter = JunkAdapter(
                        folderList,
                        "emptyFolders",
                        TallaLiaStateHandler(fragment, 5)
                    )
                    fragment.thirdRecyclerView!!.setLayoutManager(LinearLayoutManager(fragment.context))
                    fragment.thirdRecyclerView!!.adapter = fragment.thirdAdapter
                }

                if (fragment.getJunkViewModel().apkResults.isNotEmpty()) {
                    val firstList = fragment.getJunkViewModel().apkResults
                    fragment.firstAdapter = JunkAdapter(
                        firstList,
                        "apks",
                        TallaLiaStateHandler(fragment, 6)
                    )
                    fragment.firstRecyclerView!!.setLayoutManager(LinearLayoutManager(fragment.context))
                    fragment.firstRecyclerView!!.adapter = fragment.firstAdapter
                }

                // Pins `fileCount` at 100 once the bar has finished, whatever value it last copied
                // from the bar.
                fragment.getJunkViewModel().fileCount = 100
                // Selects every found item shortly after the scan finishes
                Handler(Looper.getMainLooper()).postDelayed(TallaLiaUiUpdater(fragment, 1), 500)

                // A card stays visible only when its list has at least one entry; an empty list
                // hides its whole card.
                val firstSize = fragment.getJunkViewModel().apkResults.size
                val secondSize = fragment.getJunkViewModel().thumbnailResults.size
                val thirdSize = fragment.getJunkViewModel().emptyFolderResults.size

                binding.firstJunkCard.setVisibility(if (firstSize == 0) View.GONE else View.VISIBLE)
                binding.secondJunkCard.setVisibility(if (secondSize == 0) View.GONE else View.VISIBLE)
                binding.thirdJunkCard.setVisibility(if (thirdSize == 0) View.GONE else View.VISIBLE)

                // Status icons, scanning views and the first two status backgrounds are put away,
                // and the select-all and expand icons are shown for choosing what to clean.
                binding.firstStatusIcon.setVisibility(View.GONE)
                binding.secondStatusIcon.setVisibility(View.GONE)
                binding.thirdStatusIcon.setVisibility(View.GONE)
                binding.firstScanningView.setVisibility(View.INVISIBLE)
                binding.secondScanningView.setVisibility(View.INVISIBLE)
                binding.thirdScanningView.setVisibility(View.INVISIBLE)

                binding.firstStatusBackground.setVisibility(View.INVISIBLE)
                binding.secondStatusBackground.setVisibility(View.INVISIBLE)
                binding.firstExpandIcon.setVisibility(View.INVISIBLE)
                binding.secondExpandIcon.setVisibility(View.INVISIBLE)
                binding.thirdExpandIcon.setVisibility(View.INVISIBLE)

                binding.firstSelectAllIcon.setVisibility(View.VISIBLE)
                binding.secondSelectAllIcon.setVisibility(View.VISIBLE)
                binding.thirdSelectAllIcon.setVisibility(View.VISIBLE)

                binding.firstExpandIcon.setVisibility(View.VISIBLE)
                binding.secondExpandIcon.setVisibility(View.VISIBLE)
                binding.thirdExpandIcon.setVisibility(View.VISIBLE)

                // The button reads "clean" first; the check below overwrites that text when
                // nothing was found.
                binding.scanningBtn.text = fragment.context?.resources?.getString(R.string.clean)

                // A zero `totalSize` also replaces the button's click listener with a debounced
                // one that does nothing, so the button cannot start a clean.
                if (fragment.getJunkViewModel().totalSize == 0L) {
                    binding.scanningBtn.text = fragment.getString(R.string.no_junk_found)
                    binding.scanningBtn.setOnClickListener(DebouncedClickListener(600) { })
                }
                // The blue tint is applied only while the fragment has a context.
                fragment.context?.let {
                    val color = ContextCompat.getColor(it, R.color.card_stroke_blue)
                    binding.scanningBtn.backgroundTintList = ColorStateList.valueOf(color)
                }


            }
        }
            else->{
                // Each adapter is handled separately: one that was never assigned is skipped
                // without error, and for each one found, all items are selected, its select-all
                // icon shows a check and its `*AllSelected` flag is set so the flags match the
                // icons.
                initializedOrNull { fragment.firstAdapter }?.let {
                    it.selectAll(true)
                    fragment.binding!!.firstSelectAllIcon.setImageResource(R.drawable.ic_check_small)
                    fragment.firstAllSelected = true
                }
                initializedOrNull { fragment.secondAdapter }?.let {
                    it.selectAll(true)
                    fragment.binding!!.secondSelectAllIcon.setImageResource(R.drawable.ic_check_small)
                    fragment.secondAllSelected = true
                }
                initializedOrNull { fragment.thirdAdapter }?.let {
                    it.selectAll(true)
                    fragment.binding!!.thirdSelectAllIcon.setImageResource(R.drawable.ic_check_small)
                    fragment.thirdAllSelected = true
                }
            }

        }

    }


}
