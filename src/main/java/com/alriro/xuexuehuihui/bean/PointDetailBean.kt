/*
 * Holds one points-record entry decoded by Gson. Each property is bound to a snake_case JSON key
 * through @SerializedName, so Kotlin names can change freely, but the string keys must match the
 * incoming JSON exactly.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Keys with the pl_, tp_, pdc_ and rp_ prefixes share this one class, so a payload carrying only
 * some of them leaves the rest null. plPoints alone is declared non-null, and plMemberid alone is
 * an Int.
 */
data class PointDetailBean(
	@SerializedName("pay_sn") val paySn: String?,
	@SerializedName("payment_code") val paymentCode: String?,
	@SerializedName("payment_state") val paymentState: String?,
	@SerializedName("payment_time") val paymentTime: String?,
	@SerializedName("pl_addtime") val plAddtime: String?,
	@SerializedName("pl_desc") val plDesc: String?,
	@SerializedName("pl_id") val plId: String?,
	@SerializedName("pl_memberid") val plMemberid: Int?,
	@SerializedName("pl_membername") val plMembername: String?,
	@SerializedName("pl_points") val plPoints: String,
	@SerializedName("pl_stage") val plStage: String?,
	@SerializedName("pl_type") val plType: String?,
	@SerializedName("service_fee") val serviceFee: String?,
	@SerializedName("tp_desc") val tpDesc: String?,
	@SerializedName("tp_id") val tpId: String?,
	@SerializedName("tp_payment_state") val tpPaymentState: String?,
	@SerializedName("tp_state") val tpState: String?,
	@SerializedName("tp_time") val tpTime: String?,
	@SerializedName("tp_to_member_id") val tpToMemberId: String?,
	@SerializedName("tp_to_member_name") val tpToMemberName: String?,
	@SerializedName("tp_type") val tpType: String?,
	@SerializedName("type_txt") val typeTxt: String?,

	@SerializedName("pdc_bank_no") val pdcBankNo: String?,
	@SerializedName("pdc_addtime") val pdcAddtime: String?,
	@SerializedName("rp_amount") val rpAmount: String?
)
