/*
 * Describes one goods class as Gson reads it from JSON, binding each snake_case key to a camelCase
 * property, with nested classes held in children.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves null; children holds this same
 * type, so classes nest to any depth, and gcTitle, typed Any?, takes whatever object Gson builds
 * for its JSON value.
 */
data class OnesGoodsClassBean(@SerializedName("bind_teacher")val bindTeacher: Int?,
    @SerializedName("commis_rate") val commisRate: Int?,
    @SerializedName("gc_description") val gcDescription: String?,
    @SerializedName("gc_id") val gcId: Int?,
    @SerializedName("gc_keywords") val gcKeywords: String?,
    @SerializedName("gc_name") val gcName: String?,
    @SerializedName("gc_parent_id") val gcParentId: Int?,
    @SerializedName("gc_show") val gcShow: Int?,
    @SerializedName("gc_sort") val gcSort: Int?,
    @SerializedName("gc_title") val gcTitle: Any?,
    @SerializedName("gc_virtual") val gcVirtual: Int?,
    @SerializedName("store_type") val storeType: Int?,
    @SerializedName("type_id") val typeId: Int?, @SerializedName("pic")
    val pic: String?,
    @SerializedName("type_name") val typeName: String?,
    @SerializedName("children") val children:List<OnesGoodsClassBean>?
)
