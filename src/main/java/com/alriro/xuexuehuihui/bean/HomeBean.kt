/*
 * Gson maps the home response into one advert object plus navigation and notice lists, all
 * nullable.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class HomeBean(
    @SerializedName("adv_list")
    val advList: AdvListX?,
    @SerializedName("navigation")
    val navigation: List<NavigationX>?,
    @SerializedName("notice")
    val notice: List<Notice>?
)
