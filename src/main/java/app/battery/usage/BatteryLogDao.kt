package app.battery.usage

import app.db.shared.AppDatabase

/**
 * Holds the AppDatabase it is given and declares no members of its own.
 */
class BatteryLogDao(val database: AppDatabase) {

}
