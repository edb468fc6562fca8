package com.obbetor.devicetemperaturemonitor.presentation.battery.usage

import androidx.room.RoomDatabase
import app.battery.usage.BatteryLogDao

abstract class BatteryLogDatabase : RoomDatabase() {
    abstract fun batteryLogDao(): BatteryLogDao
    companion object {
        /**
         * Starts null. Nothing in this class assigns it, so readers must handle it being unset.
         */
        var instance: BatteryLogDatabase? = null

    }
}
