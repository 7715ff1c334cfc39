/*
 * Holds seller home-page data from JSON: order list, available store money and a url.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class SellerIndexBean(
    @SerializedName("order_list")val orderList: List<OrderBean>?,
    @SerializedName("store_avaliable_money")val storeAvaliableMoney: String?,
    @SerializedName("url")val url: String?
)
