/*
 * Models a reply with a state, a message, a nested Data payload, the paying amount as text and a
 * site phone.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class Next(
    @SerializedName("data")
    val data: Data?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("paying_amount")
    val payingAmount: String?,
    @SerializedName("site_phone")
    val sitePhone: String?,
    @SerializedName("state")
    val state: Int?
)
