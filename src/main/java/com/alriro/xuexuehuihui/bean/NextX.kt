/*
 * A smaller reply whose data is a plain string, beside the site phone.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class NextX(
    @SerializedName("data")
    val data: String?,
    @SerializedName("site_phone")
    val sitePhone: String?
)
