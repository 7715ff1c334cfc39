/*
 * Groups payment data that Gson reads from JSON: OrderX orders, Payment options, PayInfo, a remind
 * text and the online pay amount, which is kept as a String; both lists are nullable and mutable.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class OrderPayBean(@SerializedName("order_list")
                        val orderList: MutableList<OrderX>?,
                        @SerializedName("order_remind") val orderRemind: String?,
                        @SerializedName("pay_amount_online") val payAmountOnline: String?,
                        @SerializedName("pay_info") val payInfo: PayInfo?,
                        @SerializedName("payment_list") val paymentList: MutableList<Payment>?
)
