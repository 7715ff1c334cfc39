/*
 * A plain holder that pairs a video's name and url with its time text.
 */
package com.alriro.xuexuehuihui.bean

data class StudyVideoBean(
    val name:String,
    val url:String,
    val time:String
)
