/*
 * Holds service goods detail: goods info, a favorites flag and optional store info.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ServiceGoodsDetailBean(
    @SerializedName("goods_info") val goodsInfo: Gc,
    val isFavorites: Int?,
    @SerializedName("store_info") val storeInfo: ServiceGoodsDetailBean.StoreInfo? //店铺信息
) {
    /**
     * Maps just the live store telephone from the store JSON.
     */
    data class StoreInfo(
        @SerializedName("live_store_tel") val liveStoreTel: String

    ) : Serializable
}
