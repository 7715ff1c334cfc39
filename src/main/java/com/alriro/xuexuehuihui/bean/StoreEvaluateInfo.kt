/*
 * Holds a store's review statistics parsed by Gson, with each property filled from the JSON key
 * named in its SerializedName annotation.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable Int, so a key missing from the response leaves that field null.
 */
data class StoreEvaluateInfo(
        @SerializedName("all") val all: Int?,
        @SerializedName("bad") val bad: Int?,
        @SerializedName("bad_percent") val badPercent: Int?,
        @SerializedName("geval_image") val gevalImage: Int?,
        @SerializedName("good") val good: Int?,
        @SerializedName("good_star") val goodStar: Int?,
        @SerializedName("normal") val normal: Int?,
        @SerializedName("normal_percent") val normalPercent: Int?,
        @SerializedName("star_average") val starAverage: Int?,
        @SerializedName("store_percent") val storePercent: Int?
)
