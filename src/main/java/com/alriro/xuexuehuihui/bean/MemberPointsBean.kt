/*
 * Holds a member's points summary parsed by Gson, with each property filled from the snake_case
 * JSON key named in its SerializedName annotation.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing key leaves null; both point balances arrive as strings
 * rather than numbers.
 */
data class MemberPointsBean(
    @SerializedName("consumption_point")
    val consumptionPoint: String?,
    @SerializedName("level_name")
    val levelName: String?,
    @SerializedName("member_auth_state")
    val memberAuthState: Int?,
    @SerializedName("member_avatar")
    val memberAvatar: String?,
    @SerializedName("member_id")
    val memberId: Int?,
    @SerializedName("member_name")
    val memberName: String?,
    @SerializedName("member_nickname")
    val memberNickname: String?,
    @SerializedName("member_truename")
    val memberTruename: String?,
    @SerializedName("reward_point")
    val rewardPoint: String?
)
