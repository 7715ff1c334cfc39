/*
 * Plain data holder for bank card details and the card's issuing bank.
 */
package com.alriro.xuexuehuihui.bean

data class BankInfoBean(
    val abbreviation: String?,
    val bankcard: String?,
    val banklogo: String?,
    val bankname: String?,
    val bin_digits: Int?,
    val card_bin: String?,
    val card_digits: Int?,
    val cardtype: String?,
    val city: String?,
    val isLuhn: Boolean?,
    val kefu: String?,
    val nature: String?,
    val province: String?,
    val weburl: String?
)
