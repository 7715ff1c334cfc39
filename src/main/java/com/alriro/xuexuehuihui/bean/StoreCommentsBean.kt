/*
 * Holds a store's comment list and evaluation summary, which Gson fills from snake_case JSON keys.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class StoreCommentsBean(
    @SerializedName("comments_list")
    val commentsList: List<Comments>?,
    @SerializedName("store_evaluate_info")
    val storeEvaluateInfo: StoreEvaluateInfo?
)
