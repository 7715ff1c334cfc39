/*
 * Gson-parsed order record, where each SerializedName annotation binds a property to a snake_case
 * JSON key.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a missing key yields null, and amounts are kept as strings.
 */
data class OrderX(
    @SerializedName("order_amount")
    val orderAmount: String?,
    @SerializedName("order_id")
    val orderId: Int?,
    @SerializedName("order_sn")
    val orderSn: String?,
    @SerializedName("order_state")
    val orderState: Int?,
    @SerializedName("payment_code")
    val paymentCode: String?,
    @SerializedName("payment_state")
    val paymentState: String?,
    @SerializedName("pd_amount")
    val pdAmount: String?,
    @SerializedName("rcb_amount")
    val rcbAmount: String?
)
