/*
 * Holds one description credit score and its text label; it is Serializable so StoreCredit can
 * serialize it.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoreDesccredit(
    @SerializedName("credit")
    val credit: Int?,
    @SerializedName("text")
    val text: String?
) : Serializable
