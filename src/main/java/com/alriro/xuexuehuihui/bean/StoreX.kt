/*
 * Gson maps store JSON into a store's id, name, member id and goods list, and each of these fields
 * may be null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * isSelect has no SerializedName and is a var that defaults to 0 when the constructor is called
 * without it.
 */
data class StoreX(
        @SerializedName("goods_list")
        val goodsList: MutableList<GoodsX>?,
        @SerializedName("member_id")
        val memberId: Int?,
        @SerializedName("store_id")
        val storeId: Int?,
        @SerializedName("store_name")
        val storeName: String?,
        var isSelect:Int =0
) : Serializable
