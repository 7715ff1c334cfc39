/*
 * Describes one area node parsed by Gson, whose children holds nested nodes of the same type, so
 * the data can form a tree of any depth.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * select has no SerializedName and is a var, so it holds local state that can be toggled after
 * parsing.
 */
data class LoginAreaBean(
    @SerializedName("area_deep")
    val areaDeep: Int?,
    @SerializedName("area_id")
    val areaId: Int?,
    @SerializedName("area_name")
    val areaName: String?,
    @SerializedName("area_parent_id")
    val areaParentId: Int?,
    @SerializedName("area_pinyin")
    val areaPinyin: String?,
    @SerializedName("area_region")
    val areaRegion: String?,
    @SerializedName("area_sort")
    val areaSort: Int?,
    @SerializedName("children")
    val children: List<LoginAreaBean>?,
    var select:Boolean=false
)
