/*
 * Holds one team member's level, avatar, names, mobile, experience points and child count, with
 * every field nullable.
 */
package com.alriro.xuexuehuihui.bean

/**
 * Unlike AgentMemberInfoBean, this class is not Serializable, and its member_id is an Int rather
 * than a String.
 */
data class AgentTeamBean(
    val child_count: Int?,
    val level_icon: String?,
    val level_name: String?,
    val member_addtime: Long?,
    val member_avatar: String?,
    val member_exppoints: Int?,
    val member_id: Int?,
    val member_mobile: String?,
    val member_name: String?,
    val member_nickname: String?,
    val member_truename: String?
)
