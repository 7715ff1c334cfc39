/*
 * Same shape as StoreGoodsAllBean, except that Gson reads the goods_list items as Gc objects
 * instead of Goods.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class StoreGoodsAllServiceBean(
        @SerializedName("goods_list")
        val goodsList: List<Gc>?,
        @SerializedName("store_class")
        val storeClass: List<StoreClassBean>?
)
