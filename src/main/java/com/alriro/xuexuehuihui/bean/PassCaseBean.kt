/*
 * Gson-parsed case record, with each property bound to its snake_case JSON key.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implementing Serializable allows Java serialization of instances, and missing JSON keys leave
 * properties null.
 */
data class PassCaseBean(
    @SerializedName("case_id")
    val caseId: Int?,
    @SerializedName("case_pic")
    val casePic: String?,
    @SerializedName("case_title")
    val caseTitle: String?,
    @SerializedName("category_id")
    val categoryId: Int?,
    @SerializedName("created_at")
    val createdAt: Int?,
    @SerializedName("store_id")
    val storeId: Int?
):Serializable
