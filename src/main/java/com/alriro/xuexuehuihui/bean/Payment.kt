/*
 * Record whose five nullable string properties are bound by SerializedName to snake_case JSON
 * keys.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Unlike PaymentX, this class does not implement Serializable.
 */
data class Payment(
    @SerializedName("payment_code")
    val paymentCode: String?,
    @SerializedName("payment_config")
    val paymentConfig: String?,
    @SerializedName("payment_name")
    val paymentName: String?,
    @SerializedName("payment_platform")
    val paymentPlatform: String?,
    @SerializedName("payment_state")
    val paymentState: String?
)
