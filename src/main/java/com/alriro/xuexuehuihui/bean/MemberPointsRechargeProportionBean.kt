/*
 * Gson-mapped consumption and reward integers for points recharge; either may be null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class MemberPointsRechargeProportionBean(
    @SerializedName("consumption")
    val consumption: Int?,
    @SerializedName("reward")
    val reward: Int?
)
