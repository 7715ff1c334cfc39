/*
 * Has the same five nullable string fields and JSON keys as Payment, bound through Gson's
 * SerializedName.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java serialization, which Payment cannot.
 */
data class PaymentX(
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
):Serializable
