/*
 * Describes one goods category as parsed from JSON by Gson, where each @SerializedName ties a
 * snake_case key to a camelCase property. Every property is nullable, so absent keys become null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * The "class2" array is parsed into a nested List of Class2, which is null when the key is absent.
 * Unlike the order goods bean, this class is not Serializable.
 */
data class GoodsClassifyBean(
    @SerializedName("bind_teacher")
    val bindTeacher: Int?,
    @SerializedName("class2")
    val class2: List<Class2>?,
    @SerializedName("commis_rate")
    val commisRate: Int?,
    @SerializedName("gc_description")
    val gcDescription: String?,
    @SerializedName("gc_id")
    val gcId: Int?,
    @SerializedName("gc_keywords")
    val gcKeywords: String?,
    @SerializedName("gc_name")
    val gcName: String?,
    @SerializedName("gc_parent_id")
    val gcParentId: Int?,
    @SerializedName("gc_show")
    val gcShow: Int?,
    @SerializedName("gc_sort")
    val gcSort: Int?,
    @SerializedName("gc_title")
    val gcTitle: String?,
    @SerializedName("gc_virtual")
    val gcVirtual: Int?,
    @SerializedName("pic")
    val pic: String?,
    @SerializedName("recommend_number")
    val recommendNumber: Int?,
    @SerializedName("store_type")
    val storeType: Int?,
    @SerializedName("type_id")
    val typeId: Int?,
    @SerializedName("type_name")
    val typeName: String?
)
