package app.tallalia

import com.obbetor.devicetemperaturemonitor.presentation.tallalia.TallaLiaFragment

/**
 * Appends the selected items of each non-null adapter in first, second, third order; cacheFiles is
 * not cleared here.
 */
fun MergeJunkListsAction(fragment: TallaLiaFragment) {
    // Add first adapter's selected items
    fragment.firstAdapter?.let { adapter ->
        val items = adapter.selectedItems.toList() // Ensure it's a List
        fragment.junkViewModel.cacheFiles.addAll(items)
    }

    // Add second adapter's selected items
    fragment.secondAdapter?.let { adapter ->
        val items = adapter.selectedItems.toList() // Ensure it's a List
        fragment.junkViewModel.cacheFiles.addAll(items)
    }

    // Add third adapter's selected items
    fragment.thirdAdapter?.let { adapter ->
        val items = adapter.selectedItems.toList() // Ensure it's a List
        fragment.junkViewModel.cacheFiles.addAll(items)
    }

    // Runs after all three merges so the sum covers every added item; the callback is empty.
    fragment.junkViewModel.sumJunkSizes {

    }
}
