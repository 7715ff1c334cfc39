package com.alriro.xuexuehuihui.bean

/**
 * Avatar and nickname of a member looked up by checkMember, as in Member.
 */
typealias MemberInfoBean = Member
