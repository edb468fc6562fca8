package com.obbetor.iap.billing.model

/**
 * A copy of a Play Billing purchase handed to the app's billing listener.
 */
data class PurchaseInfo(
    val products: MutableList<String>,
    val purchaseState: Int,
    val purchaseToken: String,
    val isAcknowledged: Boolean,
    val packageName: String,
    val developerPayload: String,
    val isAutoRenewing: Boolean,
    val orderId: String?,
    val originalJson: String,
    val purchaseTime: Long,
    val quantity: Int,
    val signature: String,
    val skus: List<String>
)
