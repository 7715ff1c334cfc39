/*
 * Gson maps a group-buy response into its category list and item list.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class GroupBuyBean(
    @SerializedName("groupbuy_class")
    val groupbuyClass: List<GroupbuyClas>?,
    @SerializedName("groupbuy_list")
    val groupbuyList: List<Groupbuy>?
)
