package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Adverts of the course-goods pages.
 */
data class CpgoodsIndexsBean(
    @SerializedName("adv_list")
    val advList: AdvList?
) {
    /**
     * adCpgoodsIndexAd for store type 1, adCpgoodsIndexAdn for the others, adCpgoodsIndexAds for
     * the public class page.
     */
    data class AdvList(
        @SerializedName("ad_cpgoods_index_ad")
        val adCpgoodsIndexAd: List<AdProductIndexBanner?>?,
        @SerializedName("ad_cpgoods_index_adn")
        val adCpgoodsIndexAdn: List<AdProductIndexBanner?>?,
        @SerializedName("ad_cpgoods_index_ads")
        val adCpgoodsIndexAds: MutableList<AdProductIndexBanner?>?
    )
}
