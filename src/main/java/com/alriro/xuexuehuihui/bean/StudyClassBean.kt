/*
 * Models, for Gson, a JSON object holding a class list and a member-grade list; each
 * @SerializedName ties a snake_case JSON key to a camelCase property.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Both lists and their elements are nullable, so callers must handle a missing key, a null list or
 * a null entry inside it.
 */
data class StudyClassBean(
    @SerializedName("class_list")
    val classList: List<Class?>?,
    @SerializedName("member_grade")
    val memberGrade: List<MemberGrade?>?
) {
    /**
     * Inside the enclosing type, Class names this nested type; outside it, the type is written
     * StudyClassBean.Class.
     */
    data class Class(
        @SerializedName("is_deleted")
        val isDeleted: Int?,
        @SerializedName("is_live")
        val isLive: Int?,
        @SerializedName("sc_code")
        val scCode: String?,
        @SerializedName("sc_description")
        val scDescription: String?,
        @SerializedName("sc_id")
        val scId: Int?,
        @SerializedName("sc_name")
        val scName: String?,
        @SerializedName("sc_parent_id")
        val scParentId: Int?,
        @SerializedName("sc_sort")
        val scSort: Int?
    )

    data class MemberGrade(
        @SerializedName("exppoints")
        val exppoints: Int?,
        @SerializedName("level")
        val level: Int?,
        @SerializedName("level_name")
        val levelName: String?
    )

}
