/*
 * Holds a nullable credit number and its text, which Gson reads from the JSON keys "credit" and
 * "text".
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoreServicecredit(
        @SerializedName("credit")
        val credit: Int?,
        @SerializedName("text")
        val text: String?
) : Serializable
