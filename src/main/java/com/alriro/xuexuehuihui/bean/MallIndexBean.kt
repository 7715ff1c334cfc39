/*
 * Gson reads adv_list into one AdvList object, and goods_list and navigation into lists, each
 * possibly null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class MallIndexBean(
    @SerializedName("adv_list")
    val advList: AdvList?,
    @SerializedName("goods_list")
    val goodsList: List<Goods>?,
    @SerializedName("navigation")
    val navigation: List<Navigation>?
)
