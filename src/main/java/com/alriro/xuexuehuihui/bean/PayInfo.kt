/*
 * Gson-parsed record whose nullable properties each map to a snake_case JSON key and stay null
 * when the key is absent.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class PayInfo(
    @SerializedName("api_paystate")
    val apiPaystate: String?,
    @SerializedName("buyer_id")
    val buyerId: Int?,
    @SerializedName("pay_id")
    val payId: Int?,
    @SerializedName("pay_sn")
    val paySn: String?
)
