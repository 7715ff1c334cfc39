package com.alriro.xuexuehuihui.bean

/**
 * 店铺分类
 */
data class StoreClassBean(
    val bind_teacher: Int?,
    val commis_rate: Int?,
    val gc_description: String?,
    val gc_id: Int?,
    val gc_keywords: String?,
    val gc_name: String?,
    val gc_parent_id: Int?,
    val gc_show: Int?,
    val gc_sort: Int?,
    val gc_title: Any?,
    val gc_virtual: Int?,
    val store_type: Int?,
    val type_id: Int?,
    val type_name: String?
)
