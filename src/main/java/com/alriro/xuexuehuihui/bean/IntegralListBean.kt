/*
 * Gson maps points data: expend and income as Doubles, plus a list of Log entries.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class IntegralListBean(
    @SerializedName("expend")
    val expend: Double?,
    @SerializedName("income")
    val income: Double?,
    @SerializedName("list_log")
    val listLog: List<Log>?
)
