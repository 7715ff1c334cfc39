/*
 * Holds one record parsed from a JSON object with Gson, one nullable property per key. Each
 * @SerializedName annotation binds a snake_case JSON key to a camelCase property, so renaming a
 * property does not change the key it reads. A key that is absent or null in the input leaves its
 * property null. Nothing here validates or converts values after parsing.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so callers must null-check before use. The two properties typed Any?
 * take whatever JSON value arrives: Gson yields a Double for a number, a String for a string, and
 * a map for an object. Amounts stay as strings, so arithmetic on them needs explicit parsing.
 */
data class Data(
    @SerializedName("address")
    val address: String?,
    @SerializedName("agent_amount")
    val agentAmount: String?,
    @SerializedName("agent_desc")
    val agentDesc: String?,
    @SerializedName("agent_id")
    val agentId: Int?,
    @SerializedName("agent_memberid")
    val agentMemberid: Int?,
    @SerializedName("agent_membername")
    val agentMembername: String?,
    @SerializedName("agent_operation")
    val agentOperation: Int?,
    @SerializedName("agent_reason")
    val agentReason: String?,
    @SerializedName("agent_stage")
    val agentStage: String?,
    @SerializedName("application_status")
    val applicationStatus: Int?,
    @SerializedName("application_success_time")
    val applicationSuccessTime: Any?,
    @SerializedName("application_time")
    val applicationTime: Int?,
    @SerializedName("area_id")
    val areaId: Int?,
    @SerializedName("area_info")
    val areaInfo: String?,
    @SerializedName("as_id")
    val asId: Int?,
    @SerializedName("city_id")
    val cityId: Int?,
    @SerializedName("email")
    val email: String?,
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
    @SerializedName("mobile")
    val mobile: String?,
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
    @SerializedName("profession")
    val profession: String?,
    @SerializedName("province_id")
    val provinceId: Int?,
    @SerializedName("realname")
    val realname: String?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("review_success_time")
    val reviewSuccessTime: String?,
    @SerializedName("review_time")
    val reviewTime: Int?,
    @SerializedName("trade_sn")
    val tradeSn: String?
)
