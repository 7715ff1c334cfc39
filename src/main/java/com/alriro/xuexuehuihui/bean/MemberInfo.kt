package com.alriro.xuexuehuihui.bean

/**
 * Reviewer of a goods review: avatar, nickname and level icon, as in Member.
 */
typealias MemberInfo = Member
