/*
 * Holds share invitation data whose property names match the JSON keys directly, since no
 * @SerializedName is used.
 */
package com.alriro.xuexuehuihui.bean

data class ShareCodeBean(
    val addtime : Int?,
    val id : Int?,
    val invitation_code : String?,
    val is_deleted : Int?,
    val share_chart : String?,
    val share_code : String?,
    val share_content : String?,
    val share_title : String?,
    val share_url : String?,
    val article_pic:String
)
