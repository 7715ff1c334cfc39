/*
 * Carries an order-creation result that Gson fills from snake_case JSON keys into camelCase
 * properties. Serializable lets the whole object pass through Java serialization.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each property is nullable, so callers must check for null: a key absent from the JSON leaves its
 * property null.
 */
data class CreateOrderBean(
    @SerializedName("appid")
    val appid: String?,
    @SerializedName("mch_id")
    val mchId: String?,
    @SerializedName("nonce_str")
    val nonceStr: String?,
    @SerializedName("prepay_id")
    val prepayId: String?,
    @SerializedName("result_code")
    val resultCode: String?,
    @SerializedName("return_code")
    val returnCode: String?,
    @SerializedName("return_msg")
    val returnMsg: String?,
    @SerializedName("sign")
    val sign: String?,
    @SerializedName("timestamp")
    val timestamp: Int?,
    @SerializedName("trade_type")
    val tradeType: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("order_id")
    val orderId: String?
) : Serializable
