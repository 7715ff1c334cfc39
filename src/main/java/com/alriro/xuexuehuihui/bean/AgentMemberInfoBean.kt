/*
 * Holds the agent, level, parent and account details of one member, with every field nullable so
 * that any value may be absent.
 */
package com.alriro.xuexuehuihui.bean

import java.io.Serializable

/**
 * Implements Serializable, so a whole instance can be written to an object stream, because every
 * field is a String or an Int.
 */
data class AgentMemberInfoBean(
    val account_amount: String?,
    val agent_icon: String?,
    val agent_name: String?,
    val level_icon: String?,
    val level_name: String?,
    val member_avatart: String?,
    val member_id: String?,
    val member_mobile: String?,
    val member_nickname: String?,
    val member_truename: String?,
    val parent_icon: String?,
    val parent_id: String?,
    val parent_name: String?,
    val readme: String?,
    val team_count: Int?,
    val tips: String?
):Serializable
