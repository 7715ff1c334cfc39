/*
 * Wraps the "goods_info" JSON object, which Gson parses into Goods.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so two instances are equal only when they are the same object.
 */
class GoodsDetailBean(
    @SerializedName("goods_info")
    val goodsInfo: Goods
)
