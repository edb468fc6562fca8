package com.obbetor.devicetemperaturemonitor.presentation.ringTone_selection

/**
 * A tap on a ringtone row: its name and list position.
 */
interface RingtoneClickListener {
    fun onClick(data: String, position: Int)
}
