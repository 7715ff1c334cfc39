/*
 * Holds one order record as read from JSON by Gson, with the nested student details kept in a
 * StudentInfoBean under the orderstudent key. Each @SerializedName string gives the exact JSON key
 * for its property, so a Kotlin property can be renamed freely. Changing the annotation string
 * changes which key Gson reads. Every property is nullable, and a key that is absent from the JSON
 * leaves its property null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Amounts, prices and rates are kept as Strings, exactly as they appear in the payload, so any
 * arithmetic must parse them first. Times are split between types: addTime and paymentTime are
 * Long, while delayTime and finnshedTime are Int. The states, flags, ids and counts are plain Int
 * codes. Implementing Serializable lets an instance go through Java serialization. That only
 * succeeds when a non-null orderstudent is itself serializable, otherwise writing the object
 * throws NotSerializableException. As a data class, equals and hashCode compare all of these
 * properties.
 */
data class OrderXX(
    @SerializedName("add_time")
    val addTime: Long?,
    @SerializedName("additional_information")
    val additionalInformation: String?,
    @SerializedName("buyer_email")
    val buyerEmail: String?,
    @SerializedName("can_cancel")
    val canCancel: Int?,
    @SerializedName("delay_time")
    val delayTime: Int?,
    @SerializedName("delete_state")
    val deleteState: Int?,
    @SerializedName("evaluation_state")
    val evaluationState: Int?,
    @SerializedName("finnshed_time")
    val finnshedTime: Int?,
    @SerializedName("gc_id")
    val gcId: Int?,
    @SerializedName("goods_amount")
    val goodsAmount: String?,
    @SerializedName("goods_id")
    val goodsId: Int?,
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_money")
    val goodsMoney: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_num")
    val goodsNum: Int?,
    @SerializedName("goods_pay_price")
    val goodsPayPrice: String?,
    @SerializedName("goods_point")
    val goodsPoint: Int?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("goods_type")
    val goodsType: String?,
    @SerializedName("grade_class")
    val gradeClass: String?,
    @SerializedName("is_ob")
    val isOb: Int?,
    @SerializedName("lock_state")
    val lockState: Int?,
    @SerializedName("major")
    val major: String?,
    @SerializedName("order_amount")
    val orderAmount: String?,
    @SerializedName("order_email")
    val orderEmail: String?,
    @SerializedName("order_from")
    val orderFrom: Int?,
    @SerializedName("order_id")
    val orderId: Int?,
    @SerializedName("order_point_money")
    val orderPointMoney: String?,
    @SerializedName("order_point_rate")
    val orderPointRate: String?,
    @SerializedName("order_sn")
    val orderSn: String?,
    @SerializedName("order_state")
    val orderState: Int?,
    @SerializedName("order_type")
    val orderType: String?,
    @SerializedName("pay_sn")
    val paySn: String?,
    @SerializedName("payment_code")
    val paymentCode: String?,
    @SerializedName("payment_time")
    val paymentTime: Long?,
    @SerializedName("rec_id")
    val recId: Int?,
    @SerializedName("refund_amount")
    val refundAmount: String?,
    @SerializedName("refund_state")
    val refundState: Int?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("school_name")
    val schoolName: String?,
    @SerializedName("shipping_code")
    val shippingCode: String?,
    @SerializedName("store_id")
    val storeId: Int?,
    @SerializedName("store_name")
    val storeName: String?,
    @SerializedName("store_type")
    val storeType: Int?,
    @SerializedName("student_name")
    val studentName: String?,
    @SerializedName("studentid")
    val studentid: String?,
    @SerializedName("trade_sn")
    val tradeSn: String?,
    @SerializedName("live_store_tel")
    val liveStoreTel: String?,
    @SerializedName("opening_time")
    val openingTime: String?,
    @SerializedName("orderstudent")
    val orderstudent: StudentInfoBean?

) : Serializable
