/*
 * One group-buy category from Gson; status has no JSON key and defaults to 0.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class GroupbuyClas(
    @SerializedName("class_id")
    val classId: Int?,
    @SerializedName("class_name")
    val className: String?,
    @SerializedName("is_online")
    val isOnline: Boolean?,
    var status :Int = 0
)
