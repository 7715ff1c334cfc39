/*
 * Holds one member record as Gson fills it from JSON: each @SerializedName key sets the property
 * below it. Every property is nullable, so a key missing from the response leaves its value null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * memberId is a String? here, while parentId and teamCount are Int?, so matching ids against other
 * beans needs a conversion.
 */
data class MemberInfoXX(
    @SerializedName("account_amount")
    val accountAmount: String?,
    @SerializedName("agent_icon")
    val agentIcon: String?,
    @SerializedName("agent_name")
    val agentName: String?,
    @SerializedName("level_icon")
    val levelIcon: String?,
    @SerializedName("level_name")
    val levelName: String?,
    @SerializedName("member_avatart")
    val memberAvatart: String?,
    @SerializedName("member_id")
    val memberId: String?,
    @SerializedName("member_mobile")
    val memberMobile: String?,
    @SerializedName("member_nickname")
    val memberNickname: String?,
    @SerializedName("member_truename")
    val memberTruename: String?,
    @SerializedName("parent_icon")
    val parentIcon: String?,
    @SerializedName("parent_id")
    val parentId: Int?,
    @SerializedName("parent_name")
    val parentName: String?,
    @SerializedName("team_count")
    val teamCount: Int?,
    @SerializedName("tips")
    val tips: String?
)
