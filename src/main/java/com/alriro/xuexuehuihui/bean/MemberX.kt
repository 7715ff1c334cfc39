/*
 * Holds two point values as nullable strings mapped from snake_case keys, and implements
 * Serializable so instances support Java serialization.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MemberX(
    @SerializedName("consumption_point")
    val consumptionPoint: String?,
    @SerializedName("reward_point")
    val rewardPoint: String?
) : Serializable{
}
