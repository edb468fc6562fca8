package com.obbetor.iap.billing.model

/**
 * The billing errors the app's purchase code reports to its billing listener.
 */
enum class ErrorType {
    SERVICE_DISCONNECTED,
    SERVICE_UNAVAILABLE,
    BILLING_UNAVAILABLE,
    USER_CANCELED,
    ITEM_UNAVAILABLE,
    ITEM_ALREADY_OWNED,
    ITEM_NOT_OWNED,
    DEVELOPER_ERROR,
    OFFER_NOT_EXIST,
    PRODUCT_NOT_EXIST,
    ACKNOWLEDGE_ERROR,
    CONSUME_ERROR,
    ERROR
}
