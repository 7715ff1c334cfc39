/*
 * Gson maps an order's extended record onto these properties, reading each snake_case JSON key
 * named in @SerializedName into its camelCase property, with reciver_info nested as a
 * ReciverInfoBean. Every property is nullable, since a key may be absent or null. Serializable
 * lets the object pass through Java serialization.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ExtendOrderCommonBean(
    @SerializedName("daddress_id")
    val daddressId: Int?,
    @SerializedName("deliver_explain")
    val deliverExplain: Any?,
    @SerializedName("dlyo_pickup_code")
    val dlyoPickupCode: Any?,
    @SerializedName("evalseller_state")
    val evalsellerState: String?,
    @SerializedName("evalseller_time")
    val evalsellerTime: Int?,
    @SerializedName("evaluation_time")
    val evaluationTime: Int?,
    @SerializedName("invoice_info")
    val invoiceInfo: List<Any?>?,
    @SerializedName("order_id")
    val orderId: Int?,
    @SerializedName("order_message")
    val orderMessage: String?,
    @SerializedName("order_pointscount")
    val orderPointscount: Int?,
    @SerializedName("promotion_info")
    val promotionInfo: Any?,
    @SerializedName("reciver_city_id")
    val reciverCityId: Int?,
    @SerializedName("reciver_info")
    val reciverInfo: ReciverInfoBean?,
    @SerializedName("reciver_name")
    val reciverName: String?,
    @SerializedName("reciver_province_id")
    val reciverProvinceId: Int?,
    @SerializedName("shipping_express_id")
    val shippingExpressId: Int?,
    @SerializedName("shipping_time")
    val shippingTime: Int?,
    @SerializedName("store_id")
    val storeId: Int?,
    @SerializedName("voucher_code")
    val voucherCode: Any?,
    @SerializedName("voucher_price")
    val voucherPrice: Any?
) : Serializable
