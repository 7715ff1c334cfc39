/*
 * Holds one cart line as parsed from JSON by Gson, where each annotated property takes the
 * snake_case key named in its annotation. Every mapped property is nullable, so a key missing from
 * the response is read as null rather than failing. Because the class is Serializable, a whole
 * line can be passed on with Java serialization.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Prices, freight and totals stay as strings, so callers must parse them before doing arithmetic.
 * Only goodsNum and the trailing unannotated properties are var, so they can be changed after
 * parsing. The trailing properties also carry defaults for the selection, point and share values.
 */
data class GoodsX(
    @SerializedName("bl_id")
    val blId: Int?,
    @SerializedName("buyer_id")
    val buyerId: Int?,
    @SerializedName("cart_id")
    val cartId: Int?,
    @SerializedName("gc_id")
    val gcId: Int?,
    @SerializedName("goods_commonid")
    val goodsCommonid: Int?,
    @SerializedName("goods_freight")
    val goodsFreight: String?,
    @SerializedName("goods_id")
    val goodsId: Int?,
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_num")
    var goodsNum: Int?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("goods_storage")
    val goodsStorage: Int?,
    @SerializedName("goods_storage_alarm")
    val goodsStorageAlarm: Int?,
    @SerializedName("goods_total")
    val goodsTotal: String?,
    @SerializedName("goods_vat")
    val goodsVat: Int?,
    @SerializedName("groupbuy_info")
    val groupbuyInfo: Any?,
    @SerializedName("is_goodsfcode")
    val isGoodsfcode: Int?,
    @SerializedName("is_have_gift")
    val isHaveGift: Int?,
    @SerializedName("is_point")
    val isPoint: Int?,
    @SerializedName("mgdiscount_info")
    val mgdiscountInfo: String?,
    @SerializedName("point_rate")
    val pointRate: String?,
    @SerializedName("point_money")
    val pointMoney: String?,
    @SerializedName("state")
    val state: Boolean?,
    @SerializedName("storage_state")
    val storageState: Boolean?,
    @SerializedName("store_id")
    val storeId: Int?,
    @SerializedName("store_name")
    val storeName: String?,
    @SerializedName("transport_id")
    val transportId: Int?,
    @SerializedName("xianshi_info")
    val xianshiInfo: String?,
    var isSelect: Int = 0,
    var isUsePoint: Int = 1,
    var share_title: String = "",
    var share_description: String = "",
    var share_image: String = ""
) :
    Serializable
