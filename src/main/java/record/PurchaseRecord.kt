package record

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of purchased_products: the purchase started by launchPurchaseFlow, with the ids and
 * price of the plan it was started for.
 */
@Entity(tableName = "purchased_products")
data class PurchaseRecord(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val purchaseToken: String?,
    val productId: String,
    val basePlanId: String,
    val offerId: String?,
    val title: String,
    val productType: String,
    val orderId: String?,
    val price: String,
    val priceMicro: Long,
    val currencyCode: String,
    val purchaseTime: Long
)
