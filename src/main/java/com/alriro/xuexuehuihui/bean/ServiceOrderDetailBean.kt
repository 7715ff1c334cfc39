/*
 * Carries a service order detail payload that Gson maps from snake_case JSON keys onto camelCase
 * properties.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any key missing from the JSON stays null.
 */
data class ServiceOrderDetailBean(
    @SerializedName("current_grade") val currentGrade: String?,
    @SerializedName("have_money") val haveMoney: Int?,
    @SerializedName("next_grade") val nextGrade: String?,
    @SerializedName("order_list") val orderList: List<OrderXX>?,
    @SerializedName("order_total") val orderTotal: Int?,
    @SerializedName("tips") val tips: String?,
    @SerializedName("site_phone") val sitePhone: String?
)
