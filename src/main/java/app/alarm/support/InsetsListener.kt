package app.alarm.support

import android.view.View
import android.view.WindowInsets

/**
 * Keeps the bottom navigation free of system-bar padding: MainActivity's root view already pads
 * top and bottom by the system bars (CallbackDispatcher 4).
 */
class InsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets = insets
}
