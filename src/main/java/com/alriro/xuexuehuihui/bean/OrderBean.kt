/*
 * Holds one order record read from JSON, with each property bound to a JSON key by
 * @SerializedName. Nested beans carry the order's common details, its goods lines and its store.
 * Because the class implements java.io.Serializable, every non-null nested value must be
 * serializable as well. Otherwise Java serialization throws NotSerializableException when the
 * object is written.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so an absent key or a JSON null becomes null. Callers must
 * null-check before use. Amounts are kept as the JSON strings rather than numbers. The Any?
 * properties take whatever JSON type arrives: Gson yields a String, Double, Boolean, list or map
 * for them. For example, order_type sent as 1 arrives as the Double 1.0. Both extend_order_goods
 * and goods_list map to lists of ExtendOrderGoodBean. These lists are mutable, and the data-class
 * equals and hashCode read all properties, so changing a list changes the result.
 */
data class OrderBean(
    @SerializedName("add_time")
    val addTime: Long?,
    @SerializedName("additional_information")
    val additionalInformation: String?,
    @SerializedName("buyer_email")
    val buyerEmail: String?,
    @SerializedName("buyer_id")
    val buyerId: Int?,
    @SerializedName("buyer_name")
    val buyerName: String?,
    @SerializedName("delay_time")
    val delayTime: Int?,
    @SerializedName("delete_state")
    val deleteState: Int?,
    @SerializedName("evaluation_state")
    val evaluationState: Int?,
    @SerializedName("extend_order_common")
    val extendOrderCommon: ExtendOrderCommonBean?,
    @SerializedName("extend_order_goods")
    val extendOrderGoods: MutableList<ExtendOrderGoodBean>?,
    @SerializedName("goods_list")
    val goodsList: MutableList<ExtendOrderGoodBean>?,
    @SerializedName("finnshed_time")
    val finnshedTime: Int?,
    @SerializedName("gc_id")
    val gcId: Int?,
    @SerializedName("goods_amount")
    val goodsAmount: String?,
    @SerializedName("goods_count")
    val goodsCount: Int?,
    @SerializedName("grade_class")
    val gradeClass: String?,
    @SerializedName("istrain")
    val istrain: Int?,
    @SerializedName("lock_state")
    val lockState: Int?,
    @SerializedName("major")
    val major: String?,
    @SerializedName("ob_no")
    val obNo: Int?,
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
    val orderType: Any?,
    @SerializedName("pay_sn")
    val paySn: String?,
    @SerializedName("payment_code")
    val paymentCode: String?,
    @SerializedName("payment_name")
    val paymentName: String?,
    @SerializedName("payment_time")
    val paymentTime: Long?,
    @SerializedName("pd_amount")
    val pdAmount: String?,
    @SerializedName("rcb_amount")
    val rcbAmount: String?,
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
    @SerializedName("shipping_fee")
    val shippingFee: Any?,
    @SerializedName("state_desc")
    val stateDesc: String?,
    @SerializedName("store_id")
    val storeId: Int?,
    @SerializedName("store_name")
    val storeName: String?,
    @SerializedName("store_type")
    val storeType: Int?,
    @SerializedName("student_name")
    val studentName: String?,
    @SerializedName("studentid")
    val studentid: Any?,
    @SerializedName("trade_sn")
    val tradeSn: Any?,
    @SerializedName("extend_store")
    val extendStore: StoreDetailsBean?,
    @SerializedName("express_name")
    val expressName:String?,
    @SerializedName("can_cancel")
    val canCancel:String?
):Serializable
