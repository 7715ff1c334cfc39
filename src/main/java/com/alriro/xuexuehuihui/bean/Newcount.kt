/*
 * Carries three nullable counts that Gson reads from keys of the same names.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class Newcount(
    @SerializedName("newcommon")
    val newcommon: Int?,
    @SerializedName("newpersonal")
    val newpersonal: Int?,
    @SerializedName("newsystem")
    val newsystem: Int?
)
