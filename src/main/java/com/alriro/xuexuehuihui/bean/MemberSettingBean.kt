/*
 * Gson's @SerializedName maps the snake_case keys onto these two nullable camelCase properties.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class MemberSettingBean(
    @SerializedName("member_auth_state")
    val memberAuthState: Int?,
    @SerializedName("version")
    val version: String?
)
