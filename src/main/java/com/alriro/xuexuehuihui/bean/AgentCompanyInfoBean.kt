package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * 个人代理中心
 */
data class AgentCompanyInfoBean(
    @SerializedName("member_info")
    val memberInfo: MemberInfoXX?,
    @SerializedName("next")
    val next: NextX?
)
