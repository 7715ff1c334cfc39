package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Adverts of the mall home page: the top banner and the single advert below it.
 */
data class AdvList(
    @SerializedName("ad_mall_index_banner")
    val adMallIndexBanner: MutableList<AdProductIndexBanner?>?,
    @SerializedName("ad_mall_index_ad")
    val adMallIndexAd: List<AdProductIndexBanner?>?
)
