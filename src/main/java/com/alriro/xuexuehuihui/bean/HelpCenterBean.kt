/*
 * Help-center data: nested articles plus a phone string, named in snake_case without annotations.
 */
package com.alriro.xuexuehuihui.bean

data class HelpCenterBean(
    val article_list: List<Article>?,
    val kefu_tel: String?
) {
    /**
     * Article is nested here, so other code refers to it as HelpCenterBean.Article.
     */
    data class Article(
        val ac_id: Int?,
        val article_content: String?,
        val article_id: Int?,
        val article_pic: String?,
        val article_show: Int?,
        val article_sort: Int?,
        val article_time: Int?,
        val article_title: String?,
        val article_url: String?
    )
}
