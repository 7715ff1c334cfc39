/*
 * Models one category record for Gson: each @SerializedName ties a snake_case JSON key to a
 * camelCase property, and every property is nullable, so a missing key leaves null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * A property can be renamed without changing which JSON key fills it, because Gson matches the
 * annotation string, not the Kotlin name.
 */
data class Class2(
    @SerializedName("bind_teacher")
    val bindTeacher: Int?,
    @SerializedName("brands")
    val brands: String?,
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
