/*
 * Immutable group row: name, child items, type code, expanded and selected flags, summed child
 * size.
 */
package app.tallalia

data class JunkParentData(
    val parentName: String?,
    val subList: List<Any> = ArrayList(),
    val type: Int,
    val isExpanded: Boolean = false,
    val isSelected: Boolean = false,
    val subListTotalStorageSize: Long = 0
)
