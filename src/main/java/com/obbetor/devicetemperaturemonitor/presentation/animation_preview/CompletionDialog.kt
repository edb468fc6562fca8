package com.obbetor.devicetemperaturemonitor.presentation.animation_preview

import android.content.Context
import settings.ScheduleDialog

/**
 * The last step of the preview: the duration / closing-method dialog; applying it runs
 * onDismissListener.
 */
class CompletionDialog(context: Context, onDismissListener: () -> Unit) :
    ScheduleDialog(context, { _, _ -> }, onDismissListener, {})
