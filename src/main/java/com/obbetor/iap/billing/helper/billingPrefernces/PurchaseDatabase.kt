/*
 * Room database for purchases, with a single lazily built, process-wide instance named
 * purchase_database.
 */
package com.obbetor.iap.billing.helper.billingPrefernces

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.PurchaseDao

abstract class PurchaseDatabase : RoomDatabase() {

    abstract fun purchaseDao(): PurchaseDao

    companion object {
        @Volatile
        private var INSTANCE: PurchaseDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from each building a database.
         */
        fun getInstance(context: Context): PurchaseDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, PurchaseDatabase::class.java, "purchase_database")
                .build().also { INSTANCE = it }
        }
    }
}
