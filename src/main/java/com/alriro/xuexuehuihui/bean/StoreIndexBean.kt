/*
 * Models a store's home page response with three goods lists (hot, new and recommended), the
 * store's details and a favourites flag. Gson fills each property from its annotated JSON key.
 * StoreInfo nests the store profile, the slide images and the review statistics as
 * StoreEvaluateInfo.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * isFavorites has no SerializedName, so Gson matches the JSON key isFavorites literally; because
 * it is a non-null Int, it reads 0 when that key is missing.
 */
data class StoreIndexBean(
        @SerializedName("hot_goods_list")
        val hotGoodsList: List<Goods>?,
        @SerializedName("new_goods_list")
        val newGoodsList: List<Goods>?,
        @SerializedName("recommended_goods_list")
        val recommendedGoodsList: List<Goods>?,
        @SerializedName("store_info")
        val storeInfo: StoreInfo?,
        val isFavorites: Int
) {
    data class StoreInfo(
            @SerializedName("goods_count")
            val goodsCount: Int?,
            @SerializedName("is_platform_store")
            val isPlatformStore: Int?,
            @SerializedName("store_collect")
            val storeCollect: Int?,

            @SerializedName("store_id")
            val storeId: Int?,
            @SerializedName("store_logo")
            val storeLogo: String?,
            @SerializedName("store_name")
            val storeName: String?,
            @SerializedName("store_phone")
            val storePhone: String?,
            @SerializedName("store_recommend")
            val storeRecommend: Int?,
            @SerializedName("store_slide")
            val storeSlide: List<StoreSlide>?,
            @SerializedName("store_type")
            val storeType: Int?,
            @SerializedName("store_evaluate")
            val storeEvaluateInfo: StoreEvaluateInfo?

    ) {
        /**
         * One carousel entry for the store, made of an image and a url, either of which may be
         * null.
         */
        data class StoreSlide(
                @SerializedName("image")
                val image: String?,
                @SerializedName("url")
                val url: String?
        )
    }
}
