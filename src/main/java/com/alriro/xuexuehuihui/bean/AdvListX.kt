/*
 * Holds six ad lists parsed by Gson, each bound to its snake_case JSON key through
 * @SerializedName, all sharing the AdProductIndexBanner element type.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Lists and their elements are nullable, so callers must null-check both, since a JSON null leaves
 * them null.
 */
data class AdvListX(
    @SerializedName("ad_product_index_ad_2")
    val adProductIndexAd2: List<AdProductIndexBanner?>?,
    @SerializedName("ad_product_index_ad_3")
    val adProductIndexAd3: List<AdProductIndexBanner?>?,
    @SerializedName("ad_product_index_banner")
    val adProductIndexBanner: List<AdProductIndexBanner?>?,
    @SerializedName("ad_product_index_poster")
    val adProductIndexPoster: List<AdProductIndexBanner?>?,
    @SerializedName("ad_product_index_poster02")
    val adProductIndexPoster02: List<AdProductIndexBanner?>?,
    @SerializedName("ad_product_index_poster03")
    val adProductIndexPoster03: List<AdProductIndexBanner?>?
)
