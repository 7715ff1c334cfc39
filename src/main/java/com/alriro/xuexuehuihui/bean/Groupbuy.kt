/*
 * Holds one group-buy offer as Gson reads it from JSON, with each @SerializedName tying a
 * snake_case key such as "groupbuy_endtime" to its camelCase property. The three share_ fields
 * carry no annotation, so Gson matches them by their own property names.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field but goodsStatus is nullable, so a key missing from the JSON comes through as null
 * rather than failing. Prices and the rebate stay as strings exactly as the server sent them,
 * while the start and end times are read as Long. The class has no no-argument constructor, so
 * Gson builds it without running the Kotlin constructor unless an InstanceCreator is registered.
 * In that case a missing "goodsStatus" leaves the non-null Int at 0. goodsStatus is a var, so it
 * can be changed after parsing.
 */
data class Groupbuy(
    @SerializedName("button_text")
    val buttonText: String?,
    @SerializedName("cancelable")
    val cancelable: Int?,
    @SerializedName("count_down")
    val countDown: Int?,
    @SerializedName("count_down_text")
    val countDownText: String?,
    @SerializedName("end_time_text")
    val endTimeText: String?,
    @SerializedName("gc_id")
    val gcId: Int?,
    @SerializedName("gclass_id")
    val gclassId: Int?,
    @SerializedName("goods_commonid")
    val goodsCommonid: Int?,
    @SerializedName("goods_id")
    val goodsId: Int?,
    @SerializedName("goods_image")
    val goodsImage: String?,
    @SerializedName("goods_name")
    val goodsName: String?,
    @SerializedName("goods_price")
    val goodsPrice: String?,
    @SerializedName("goods_storage")
    val goodsStorage: Int?,
    @SerializedName("groupbuy_buy_quantity")
    val groupbuyBuyQuantity: Int?,
    @SerializedName("groupbuy_buyer_count")
    val groupbuyBuyerCount: Int?,
    @SerializedName("groupbuy_endtime")
    val groupbuyEndtime: Long?,
    @SerializedName("groupbuy_id")
    val groupbuyId: Int?,
    @SerializedName("groupbuy_intro")
    val groupbuyIntro: String?,
    @SerializedName("groupbuy_name")
    val groupbuyName: String?,
    @SerializedName("groupbuy_price")
    val groupbuyPrice: String?,
    @SerializedName("goods_marketprice")
    val goodsMarketprice: String?,
    @SerializedName("groupbuy_rebate")
    val groupbuyRebate: String?,
    @SerializedName("groupbuy_recommended")
    val groupbuyRecommended: Int?,
    @SerializedName("groupbuy_remark")
    val groupbuyRemark: String?,
    @SerializedName("groupbuy_starttime")
    val groupbuyStarttime: Long?,
    @SerializedName("groupbuy_state")
    val groupbuyState: Int?,
    @SerializedName("groupbuy_state_text")
    val groupbuyStateText: String?,
    @SerializedName("groupbuy_upper_limit")
    val groupbuyUpperLimit: Int?,
    @SerializedName("groupbuy_views")
    val groupbuyViews: Int?,
    @SerializedName("is_platform_store")
    val isPlatformStore: Int?,
    @SerializedName("is_point")
    val isPoint: Int?,
    @SerializedName("point_money")
    val pointMoney: String?,
    @SerializedName("point_rate")
    val pointRate: Int?,
    @SerializedName("reviewable")
    val reviewable: Int?,
    @SerializedName("s_gclass_id")
    val sGclassId: Int?,
    @SerializedName("start_time_text")
    val startTimeText: String?,
    @SerializedName("state_flag")
    val stateFlag: String?,
    @SerializedName("store_id")
    val storeId: Int?,
    @SerializedName("total_limit")
    val totalLimit: Int?,
    @SerializedName("store_name")
    val storeName: String?,
    val share_title: String?,
    val share_description: String?,
    val share_image: String?,
    var goodsStatus: Int
)
