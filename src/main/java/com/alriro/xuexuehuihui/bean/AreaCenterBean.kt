/*
 * Holds one record of application, payment and review details that Gson reads from JSON. Each
 * @SerializedName maps a snake_case JSON key onto a camelCase property. Every property is
 * nullable, so a key missing from the JSON, or a JSON null, leaves that property null instead of
 * failing the parse. Implementing Serializable lets a whole record be passed through Java
 * serialization.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Properties typed Any? take whatever JSON value arrives. By default Gson turns a number into a
 * Double, a string into a String and an object into a map, so readers must check the runtime type
 * before use. Amount fields stay as String, so no numeric parsing or rounding happens here. Java
 * serialization of a record needs every non-null value, including those in the Any? fields, to be
 * serializable too.
 */
data class AreaCenterBean(
    @SerializedName("account_amount")
    val accountAmount: String?,
    @SerializedName("add_time")
    val addTime: Int?,
    @SerializedName("application_status")
    val applicationStatus: Int?,
    @SerializedName("application_success_time")
    val applicationSuccessTime: Any?,
    @SerializedName("as_id")
    val asId: Int?,
    @SerializedName("award_status")
    val awardStatus: Int?,
    @SerializedName("comfrom")
    val comfrom: String?,
    @SerializedName("company_industry")
    val companyIndustry: String?,
    @SerializedName("company_industry_id")
    val companyIndustryId: Int?,
    @SerializedName("company_mobile")
    val companyMobile: String?,
    @SerializedName("company_name")
    val companyName: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("identity_card_front")
    val identityCardFront: String?,
    @SerializedName("identity_card_reverse")
    val identityCardReverse: String?,
    @SerializedName("is_company")
    val isCompany: Int?,
    @SerializedName("is_deleted")
    val isDeleted: Int?,
    @SerializedName("legal_name")
    val legalName: String?,
    @SerializedName("licence_number_electronic")
    val licenceNumberElectronic: String?,
    @SerializedName("memberid")
    val memberid: Int?,
    @SerializedName("membername")
    val membername: String?,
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
    val payType: String?,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("review_success_time")
    val reviewSuccessTime: Any?,
    @SerializedName("review_time")
    val reviewTime: Any?,
    @SerializedName("area_id")
    val areaId: Int?,
    @SerializedName("area_info")
    val areaInfo: String?,
    @SerializedName("city_id")
    val cityId: Int?,
    @SerializedName("province_id")
    val provinceId: Int?,
    @SerializedName("address")
    val address: String?,
    @SerializedName("trade_sn")
    val tradeSn: String?
): Serializable
