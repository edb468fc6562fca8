package com.obbetor.iap.billing.model

/**
 * The price of one base plan (or one offer of it) as Play Billing returned it.
 */
data class ProductPriceInfo(
    val productId: String,
    val basePlanId: String,
    val offerId: String?,
    val price: String,
    val priceMicro: Long,
    val currencyCode: String
)
