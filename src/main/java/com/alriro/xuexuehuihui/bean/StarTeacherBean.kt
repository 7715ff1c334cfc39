/*
 * Wraps the new teacher list from JSON, which stays null when the key is absent.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

data class StarTeacherBean(
    @SerializedName("new_teacher_list")
    val newTeacherList: List<NewTeacher>?
)
