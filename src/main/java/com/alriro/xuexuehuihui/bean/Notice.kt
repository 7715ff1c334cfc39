/*
 * Maps one notice entry: ac_id, its article id and the article title, all nullable.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class Notice(
    @SerializedName("ac_id")
    val acId: Int?,
    @SerializedName("article_id")
    val articleId: Int?,
    @SerializedName("article_title")
    val articleTitle: String?
)
