package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * One advert: advCode is the image url; advType ("goods", "service", "store", "url") says what
 * advTypedate (a goods id, store id or url) points to.
 */
data class AdProductIndexBanner(
    @SerializedName("adv_code")
    val advCode: String?,
    @SerializedName("adv_type")
    val advType: String?,
    @SerializedName("adv_typedate")
    val advTypedate: String?
)
