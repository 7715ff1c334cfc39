/*
 * Holds key, username and userid parsed by Gson from JSON, each nullable.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class LoginBean(
    @SerializedName("key")
    val key: String?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("userid")
    val userid: String?
)
