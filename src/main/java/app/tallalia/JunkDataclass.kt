/*
 * Describes one junk entry: its File, display name, selection flag and byte size, plus an optional
 * icon and label.
 */
package app.tallalia

import android.graphics.drawable.Drawable
import java.io.File

data class JunkDataclass(
    @JvmField val file: File,
    val childName: String? = null,
    val type: Int = 1,
    var isSelected: Boolean = false,
    val fileSize: Long = 0L,
    val rootName: String = "",
    var icon: Drawable? = null,
    var appLabel: String? = null,


    )
