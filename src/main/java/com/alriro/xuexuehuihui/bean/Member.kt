/*
 * Holds one member's account data as parsed from JSON by Gson, with each property tied to its
 * snake_case key through @SerializedName. Every property is nullable, so a key missing from the
 * JSON is left as null rather than failing the parse. The point values and the id arrive as
 * String, while the counts and state values arrive as Int.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class Member(

        @field:SerializedName("consumption_point")
        val consumptionPoint: String?,

        @field:SerializedName("level_icon")
        val levelIcon: String?,

        @field:SerializedName("level_name")
        val levelName: String?,

        @field:SerializedName("member_auth_state")
        val memberAuthState: Int?,

        @field:SerializedName("member_avatar")
        val memberAvatar: String?,

        @field:SerializedName("member_email")
        val memberEmail: String?,

        @field:SerializedName("member_emailbind")
        val memberEmailbind: Int?,

        @field:SerializedName("member_id")
        val memberId: String?,

        @field:SerializedName("member_mobile")
        val memberMobile: String?,

        @field:SerializedName("member_mobilebind")
        val memberMobilebind: Int?,

        @field:SerializedName("member_name")
        val memberName: String?,

        @field:SerializedName("member_nickname")
        val memberNickname: String?,

        @field:SerializedName("member_truename")
        val memberTruename: String?,

        @field:SerializedName("message_num")
        val messageNum: Int?,

        @field:SerializedName("reward_point")
        val rewardPoint: String?,

        @field:SerializedName("security_level")
        val securityLevel: Int?
)
