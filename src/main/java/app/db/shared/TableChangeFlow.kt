/*
 * Turns successive arrays of table versions into sets of the table names whose versions changed.
 * Each non-empty set goes to downstream, and the latest array is kept in the shared lastVersions
 * reference for the next comparison.
 */
package app.db.shared

import kotlin.jvm.internal.Ref

class TableChangeFlow(
    @JvmField val lastVersions: Ref.ObjectRef<IntArray?>,
    @JvmField val downstream: Y8.i_2<Set<String>>,
    @JvmField val tableNames: Array<String>,
    @JvmField val tableIndices: IntArray,
) : Y8.i_2<IntArray> {
    override suspend fun emit(value: IntArray) {
        val oldVersions: IntArray? = lastVersions.element
        // The first array has nothing to compare against, so every table name is reported.
        if (oldVersions == null) {
            downstream.emit(tableNames.toSet())
        } else {
            val changed: MutableList<String> = ArrayList<String>()
            for ((index, table) in tableNames.withIndex()) {
                val versions: IntArray = checkNotNull(lastVersions.element)
                // tableIndices gives each name's slot in the version arrays: with indices [0, 2],
                // old [1, 1, 1] and new [1, 1, 2], only the second name is reported.
                val idx: Int = tableIndices[index]
                if (versions[idx] != value[idx]) {
                    changed.add(table)
                }
            }

            // An unchanged array emits nothing but is still stored below.
            if (!changed.isEmpty()) {
                downstream.emit(changed.toSet())
            }
        }

        lastVersions.element = value
    }
}
