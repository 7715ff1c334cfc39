/*
 * Pairs a store's goods list with its store categories; Gson reads both, and each is null when its
 * key is missing.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class StoreGoodsAllBean(
        @SerializedName("goods_list")
        val goodsList: List<Goods>?,
        @SerializedName("store_class")
        val storeClass: List<StoreClassBean>?
)
