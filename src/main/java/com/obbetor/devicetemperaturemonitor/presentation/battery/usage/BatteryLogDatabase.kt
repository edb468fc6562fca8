/*
 * Declares the Room database for battery logs and keeps a single shared instance that getInstance
 * builds once, named battery_log_database.
 */
package com.obbetor.devicetemperaturemonitor.presentation.battery.usage

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.battery.usage.BatteryLogDao

abstract class BatteryLogDatabase : RoomDatabase() {
    abstract fun batteryLogDao(): BatteryLogDao
    companion object {
        /**
         * Starts null; getInstance builds it once.
         */
        var instance: BatteryLogDatabase? = null

        @Synchronized
        fun getInstance(context: Context): BatteryLogDatabase? {
            if (instance == null) {
                // The application context keeps the shared instance from holding an activity, and
                // @Synchronized stops two threads from building two databases.
                instance = Room.databaseBuilder(context.applicationContext, BatteryLogDatabase::class.java, "battery_log_database").build()
            }
            return instance
        }

    }
}
