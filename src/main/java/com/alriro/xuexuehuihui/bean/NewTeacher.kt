/*
 * Holds one teacher record that Gson fills from snake_case JSON keys. Every property is nullable,
 * so a missing or null key leaves that property null.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets the whole object go through Java serialization. created_at, updated_at and
 * view_number are typed Int, so Gson rejects a number outside Int range.
 */
data class NewTeacher(
    @SerializedName("created_at")
    val createdAt: Int?,
    @SerializedName("created_by")
    val createdBy: Int?,
    @SerializedName("is_deleted")
    val isDeleted: Int?,
    @SerializedName("store_id")
    val storeId: Int?,
    @SerializedName("teacher_description")
    val teacherDescription: String?,
    @SerializedName("teacher_employmenttime")
    val teacherEmploymenttime: String?,
    @SerializedName("teacher_fields")
    val teacherFields: String?,
    @SerializedName("teacher_id")
    val teacherId: Int?,
    @SerializedName("teacher_name")
    val teacherName: String?,
    @SerializedName("teacher_occupation")
    val teacherOccupation: String?,
    @SerializedName("teacher_pic")
    val teacherPic: String?,
    @SerializedName("teacher_profile")
    val teacherProfile: String?,
    @SerializedName("updated_at")
    val updatedAt: Int?,
    @SerializedName("view_number")
    val viewNumber: Int?
):Serializable
