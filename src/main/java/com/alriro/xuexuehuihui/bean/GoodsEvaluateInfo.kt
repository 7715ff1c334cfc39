package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 商品评价数据
 */
data class GoodsEvaluateInfo(
        @SerializedName("good_percent") val goodPercent: String?
):Serializable
