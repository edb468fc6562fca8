package app.dialogs

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The sheet that holds the heating-alert dialog of the settings screen.
 */
class NotificationSettingsDialog(context: Context) : BottomSheetDialog(context)
