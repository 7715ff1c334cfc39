/*
 * Describes one goods line of an order as parsed from JSON by Gson, where each @SerializedName
 * maps a snake_case key to a camelCase property. Every property is nullable, so a missing key or a
 * JSON null leaves it null. Money amounts arrive as strings, and counts and ids as integers.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * As a data class it compares and hashes by all sixteen properties, and implementing Serializable
 * lets Java serialization write it out.
 */
data class ExtendOrderGoodBean(
    @SerializedName("buyer_id")
    val buyerId: Int?,
    @SerializedName("commis_rate")
    val commisRate: Int?,
    @SerializedName("gc_id")
    val gcId: Int?,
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
    @SerializedName("order_id")
    val orderId: Int?,
    @SerializedName("promotions_id")
    val promotionsId: Int?,
    @SerializedName("rec_id")
    val recId: Int?,
    @SerializedName("store_id")
    val storeId: Int?
) : Serializable
