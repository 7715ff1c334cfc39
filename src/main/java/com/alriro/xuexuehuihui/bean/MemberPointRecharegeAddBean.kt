/*
 * Wraps the single pay_sn value Gson reads from JSON; it stays null when that key is absent.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class MemberPointRecharegeAddBean(
    @SerializedName("pay_sn")
    val paySn: String?
)
