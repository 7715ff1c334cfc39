/*
 * Holds one delivery credit score with its text label; a missing JSON key leaves its field null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoreDeliverycredit(
    @SerializedName("credit")
    val credit: Int?,
    @SerializedName("text")
    val text: String?
) : Serializable
