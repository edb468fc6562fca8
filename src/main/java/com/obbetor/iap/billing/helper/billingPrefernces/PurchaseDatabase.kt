package com.obbetor.iap.billing.helper.billingPrefernces

import androidx.room.RoomDatabase
import dao.PurchaseDao

abstract class PurchaseDatabase : RoomDatabase() {

    abstract fun purchaseDao(): PurchaseDao

    companion object {
        /**
         * Volatile makes a stored instance visible to other threads at once.
         */
        @Volatile
        private var INSTANCE: PurchaseDatabase? = null
    }
}
