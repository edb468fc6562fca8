/*
 * Holds up to five untyped references plus an int kind code in fixed fields, and only extra can be
 * reassigned later. The secondary constructors put typed Android views into these slots and set
 * the kind to 5 or 6.
 */
package app.core

import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox

// One class for several roles; `kind` tells which one an instance plays.
class ProviderFactory(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val quaternary: Any?,
    @JvmField var extra: Any?,
    @JvmField val kind: Int,
) {

    /**
     * Stores b1, c1, d1, e and f in the five slots in that order and sets kind to 5.
     */
    constructor(
        layout: ConstraintLayout,
        b1: ConstraintLayout,
        c1: AppCompatTextView,
        d1: RecyclerView,
        e: AppCompatImageView,
        f: Any?,
    ) : this(b1, c1, d1, e, f, 5)

    /**
     * Fills primary through extra with b1, c1, d1, e and f, with kind 6.
     */
    constructor(
        b1: ConstraintLayout,
        c1: MaterialCheckBox,
        d1: SwitchCompat,
        e: Spinner,
        f: TextView,
        button: Button,
        button1: Button,
    ) : this(b1, c1, d1, e, f, 6)
}
