/*
 * Describes one navigation entry parsed by Gson from JSON, binding each property to its snake_case
 * key through @SerializedName.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so absent keys come through as null; the flags navIsClose and
 * navNewOpen and the navType code stay raw Int values.
 */
data class Navigation(
    @SerializedName("item_id")
    val itemId: Int?,
    @SerializedName("nav_id")
    val navId: Int?,
    @SerializedName("nav_image")
    val navImage: String?,
    @SerializedName("nav_is_close")
    val navIsClose: Int?,
    @SerializedName("nav_location")
    val navLocation: String?,
    @SerializedName("nav_new_open")
    val navNewOpen: Int?,
    @SerializedName("nav_sort")
    val navSort: Int?,
    @SerializedName("nav_title")
    val navTitle: String?,
    @SerializedName("nav_type")
    val navType: Int?,
    @SerializedName("nav_url")
    val navUrl: String?
)
