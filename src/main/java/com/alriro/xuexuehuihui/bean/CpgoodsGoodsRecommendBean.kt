/*
 * Wraps the gc_list array, which Gson reads into a list of Gc items.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class CpgoodsGoodsRecommendBean(
    @SerializedName("gc_list")
    val gcList: List<Gc>?
)
