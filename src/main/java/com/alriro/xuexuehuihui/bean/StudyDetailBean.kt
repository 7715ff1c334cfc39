/*
 * Describes, for Gson, one study item as a flat JSON object with timing, display and share fields,
 * plus a nested list of StudyVideoBean entries.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key absent from the JSON becomes null, and readers must supply
 * their own defaults. Flags such as isDeleted, isLive and studyShow arrive as Int while playState
 * is a Boolean, so each must be compared by its own type. Gson fills studyVideo by mapping each
 * element of the JSON array to a StudyVideoBean.
 */
data class StudyDetailBean(
    @SerializedName("endtime")
    val endtime: Int?,
    @SerializedName("good")
    val good: Int?,
    @SerializedName("is_deleted")
    val isDeleted: Int?,
    @SerializedName("is_live")
    val isLive: Int?,
    @SerializedName("level_icon")
    val levelIcon: String?,
    @SerializedName("level_name")
    val levelName: String?,
    @SerializedName("online_url")
    val onlineUrl: String?,
    @SerializedName("play_state")
    val playState: Boolean?,
    @SerializedName("sc_id")
    val scId: Int?,
    @SerializedName("starttime")
    val starttime: Int?,
    @SerializedName("study_content")
    val studyContent: String?,
    @SerializedName("study_id")
    val studyId: Int?,
    @SerializedName("study_pic")
    val studyPic: String?,
    @SerializedName("study_show")
    val studyShow: Int?,
    @SerializedName("study_sort")
    val studySort: Int?,
    @SerializedName("study_time")
    val studyTime: Int?,
    @SerializedName("study_title")
    val studyTitle: String?,
    @SerializedName("study_url")
    val studyUrl: String?,
    @SerializedName("study_video")
    val studyVideo: List<StudyVideoBean>?,
    @SerializedName("video_time")
    val videoTime: Int?,
    @SerializedName("share_title")
    val shareTitle: String?,
    @SerializedName("share_image")
    val shareImage: String?,
    @SerializedName("share_description")
    val shareDescription: String?,
    @SerializedName("tips")
    val tips: String?,
    @SerializedName("view")
    val view: Int?,
)
