/*
 * Data holder for one article; its @SerializedName annotations let Gson fill camelCase properties
 * from snake_case JSON keys such as article_id.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the input leaves that property null instead of
 * needing a default.
 */
data class ArticleDetailBean(
    @SerializedName("ac_id") val acId: Int?,
    @SerializedName("article_content") val articleContent: String?,
    @SerializedName("article_id") val articleId: Int?,
    @SerializedName("article_pic") val articlePic: String?,
    @SerializedName("article_show") val articleShow: Int?,
    @SerializedName("article_sort") val articleSort: Int?,
    @SerializedName("article_time") val articleTime: Long?,
    @SerializedName("article_title") val articleTitle: String?,
    @SerializedName("article_url") val articleUrl: String?
)
