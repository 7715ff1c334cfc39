package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 个人代理中心
 */
data class AgentInfoBean<T>(
    @SerializedName("member_info")
    val memberInfo: AgentMemberInfoBean?,
    @SerializedName("next")
    val next: SellerjoininProcessBean<T>,
    @SerializedName("process")
    val process: List<SellerjoininProcessBean<T>>
) : Serializable
