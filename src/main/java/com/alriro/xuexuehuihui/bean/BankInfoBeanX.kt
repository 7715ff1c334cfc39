/*
 * Carries bank card details as an immutable value; every property is nullable, so absent data is
 * null.
 */
package com.alriro.xuexuehuihui.bean

/**
 * As a data class, equality and copy cover all twenty properties.
 */
data class BankInfoBeanX(
    val abbreviation: String?,
    val bank_id: Int?,
    val bankcard: String?,
    val banklogo: String?,
    val bankmobile: String?,
    val bankname: String?,
    val bin_digits: Int?,
    val card_bin: String?,
    val card_digits: Int?,
    val cardtype: String?,
    val city: String?,
    val isLuhn: String?,
    val is_bind: Int?,
    val is_deleted: Int?,
    val kefu: String?,
    val member_id: Int?,
    val nature: String?,
    val province: String?,
    val realname: String?,
    val weburl: String?
)
