/*
 * Gson-mapped pair of nullable strings read from the content and qrcode keys.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class ArticleAboutBean(
    @SerializedName("content")
    val content: String?,
    @SerializedName("qrcode")
    val qrcode: String?
)
