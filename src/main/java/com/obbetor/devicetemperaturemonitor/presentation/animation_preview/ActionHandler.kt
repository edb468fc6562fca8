package com.obbetor.devicetemperaturemonitor.presentation.animation_preview

import android.os.Handler
import android.os.Looper

/**
 * Runs an action on the main thread after a delay.
 */
class ActionHandler private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    fun execute(delay: Long, onAction: () -> Unit) {
        handler.postDelayed({ onAction() }, delay)
    }

    companion object {
        private val instance = ActionHandler()

        fun getInstance() = instance
    }
}
