package options

import android.app.Dialog

/**
 * Links an option list to the dialog that shows it (AnimationPreviewAction 5 and 6).
 */
class ClosingMethodHolder(val dialog: Dialog)
