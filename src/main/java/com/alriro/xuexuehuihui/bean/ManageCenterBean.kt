/*
 * Holds one manage-center record decoded from JSON by Gson, with each @SerializedName tying a
 * snake_case key to a camelCase property. Every property is nullable, so a key that is missing or
 * null in the JSON leaves that property null instead of failing. Implementing Serializable lets
 * the whole record be written out with Java object serialization, which only works if every
 * non-null field value is itself serializable.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The four time fields typed Any? take whatever JSON value arrives: Gson gives a String, Boolean,
 * map or list as-is, and any number as a Double, so 1600 becomes 1600.0 and callers must check the
 * type before use. The Int? fields fail to parse a value such as 1.5, while amounts kept as String
 * keep their exact text.
 */
data class ManageCenterBean(
    @SerializedName("account_amount")
    val accountAmount: String?,
    @SerializedName("add_time")
    val addTime: Int?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("application_status")//申请状态
    val applicationStatus: Int?,
    @SerializedName("application_success_time")
    val applicationSuccessTime: Any?,
    @SerializedName("area_id")
    val areaId: Int?,
    @SerializedName("area_info")
    val areaInfo: String?,
    @SerializedName("as_id")
    val asId: Int?,
    @SerializedName("award_status")
    val awardStatus: Int?,
    @SerializedName("city_id")
    val cityId: Int?,
    @SerializedName("comfrom")
    val comfrom: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("identity_card_front")
    val identityCardFront: String?,
    @SerializedName("identity_card_reverse")
    val identityCardReverse: String?,
    @SerializedName("industry")
    val industry: String?,
    @SerializedName("industry_id")
    val industryId: Int?,
    @SerializedName("is_deleted")
    val isDeleted: Int?,
    @SerializedName("licence_number_electronic")
    val licenceNumberElectronic: String?,
    @SerializedName("memberid")
    val memberid: Int?,
    @SerializedName("membername")
    val membername: String?,
    @SerializedName("mobile")
    val mobile: String?,
    @SerializedName("operation_status")
    val operationStatus: Int?,
    @SerializedName("pay_amount")
    val payAmount: String?,
    @SerializedName("pay_reason")
    val payReason: String?,
    @SerializedName("pay_sn")
    val paySn: String?,
    @SerializedName("pay_status")
    val payStatus: Int?,
    @SerializedName("pay_time")
    val payTime: Any?,
    @SerializedName("pay_type")
    val payType: String?,  //支付方式
    @SerializedName("profession")
    val profession: String?,
    @SerializedName("province_id")
    val provinceId: Int?,
    @SerializedName("realname")
    val realname: String?,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("review_success_time")
    val reviewSuccessTime: Any?,
    @SerializedName("review_time")
    val reviewTime: Any?,
    @SerializedName("trade_sn")
    val tradeSn: String?
) : Serializable
