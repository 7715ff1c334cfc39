/*
 * Carries a member's profile fields, which Gson parses from the JSON keys named in each
 * @SerializedName. Every property is nullable, so absent keys leave null values that callers must
 * handle.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Unlike MemberInfoXX, memberId here is Int?. isSettingPayPwd is an Int? rather than a Boolean, so
 * it must be read by comparing numbers.
 */
data class MemberInformationBean(
    @SerializedName("member_alipay")
    val memberAlipay: String?,
    @SerializedName("member_auth_state")
    val memberAuthState: Int?,
    @SerializedName("member_avatar")
    val memberAvatar: String?,
    @SerializedName("member_email")
    val memberEmail: String?,
    @SerializedName("member_grade")
    val memberGrade: String?,
    @SerializedName("member_id")
    val memberId: Int?,
    @SerializedName("member_name")
    val memberName: String?,
    @SerializedName("member_nickname")
    val memberNickname: String?,
    @SerializedName("member_profession")
    val memberProfession: String?,
    @SerializedName("member_school")
    val memberSchool: String?,
    @SerializedName("member_truename")
    val memberTruename: String?,
    @SerializedName("member_mobile")
    val memberMobile: String?,
    @SerializedName("is_setting_paypwd")
    val isSettingPayPwd: Int?,
    @SerializedName("member_weixin")
    val memberWeixin: String?,

)
