/*
 * Holds one study entry that Gson reads from JSON. Each snake_case key maps to a nullable
 * camelCase property. Implementing Serializable lets the whole object go through Java
 * serialization.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StudyIndexBean(
    @SerializedName("endtime")
    val endtime: Long?,
    @SerializedName("good")
    val good: Int?,
    @SerializedName("level_icon")
    val levelIcon: String?,
    @SerializedName("level_name")
    val levelName: String?,
    @SerializedName("online_url")
    val onlineUrl: String?,
    @SerializedName("sc_id")
    val scId: Int?,
    @SerializedName("starttime")
    val starttime: Long?,
    @SerializedName("study_id")
    val studyId: Int?,
    @SerializedName("study_pic")
    val studyPic: String?,
    @SerializedName("study_time")
    val studyTime: Long?,
    @SerializedName("study_title")
    val studyTitle: String?,
    @SerializedName("video_time")
    val videoTime: String?,
    @SerializedName("view")
    val view: Int?,
    var status: Int
):Serializable
