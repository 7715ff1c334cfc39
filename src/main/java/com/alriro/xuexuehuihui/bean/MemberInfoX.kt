package com.alriro.xuexuehuihui.bean

/**
 * Author of one of the member's own reviews, as in Member.
 */
typealias MemberInfoX = Member
