/*
 * Holds one points record: from_ fields describe the sending member, to_ fields the receiving
 * member, and tp_ fields the record itself. Every property is nullable, so any missing value reads
 * as null.
 */
package com.alriro.xuexuehuihui.bean

/**
 * Three properties are typed Any?, so their value type is not fixed here, and tp_time is a Long
 * while tp_paymenttime is an Int.
 */
data class MemberPointsTeansgerBean(
    val del_member_id: Any?,
    val from_member_avatar: String?,
    val from_member_id: String?,
    val from_member_name: String?,
    val from_member_nickname: String?,
    val read_member_id: Any?,
    val to_member_avatar: String?,
    val to_member_id: String?,
    val to_member_name: String?,
    val to_member_nickname: String?,
    val tp_amount: String?,
    val tp_body: String?,
    val tp_id: Int?,
    val tp_open: Int?,
    val tp_pay_sn: String?,
    val tp_payment_code: String?,
    val tp_payment_state: String?,
    val tp_paymenttime: Int?,
    val tp_points: String?,
    val tp_state: Int?,
    val tp_time: Long?,
    val tp_title: String?,
    val tp_trade_sn: String?,
    val tp_type: Int?,
    val tp_update_time: Any?
)
