/*
 * Holds five order counts that Gson reads from JSON, each bound to its snake_case key and null
 * when that key is absent.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class Order(@SerializedName("noeval_count") val noevalCount: Int?,
    @SerializedName("nopay_count") val nopayCount: Int?,
    @SerializedName("noreceipt_count") val noreceiptCount: Int?,
    @SerializedName("noship_count") val noshipCount: Int?,
    @SerializedName("refund_count") val refundCount: Int?
)
