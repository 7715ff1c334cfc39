/*
 * Maps a single JSON state integer for a store, which stays null when the key is absent.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class Store(
    @SerializedName("state")
    val state: Int?
)
