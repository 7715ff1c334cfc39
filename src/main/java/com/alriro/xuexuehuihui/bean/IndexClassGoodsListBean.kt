/*
 * One category with its sub-category list; gcList is the only non-nullable field.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class IndexClassGoodsListBean(
    @SerializedName("gc_id")
    val gcId: Int?,
    @SerializedName("gc_list")
    val gcList: List<Gc>,
    @SerializedName("gc_name")
    val gcName: String?
)
