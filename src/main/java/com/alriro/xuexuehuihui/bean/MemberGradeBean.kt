/*
 * Holds a member's experience points, numeric level and level name.
 */
package com.alriro.xuexuehuihui.bean

data class MemberGradeBean(
    val exppoints: Int?,
    val level: Int?,
    val level_name: String
)
