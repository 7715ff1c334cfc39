/*
 * Holds one student's profile record as Gson builds it from JSON, with each camelCase Kotlin
 * property bound to its snake_case JSON key through @SerializedName. Every property is nullable,
 * so a missing or null key leaves that property null and does not fail parsing. Implementing
 * Serializable lets a whole record move through Java serialization. All property types are String
 * or Int, and both are serializable.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StudentInfoBean(
    @SerializedName("address")
    val address: String?,
    @SerializedName("addtime")
    val addtime: Int?,
    @SerializedName("areaid")
    val areaid: Int?,
    @SerializedName("birthday")
    val birthday: String?,
    @SerializedName("carsickness")
    val carsickness: Int?,
    @SerializedName("cityid")
    val cityid: Int?,
    @SerializedName("class")
    val classX: String?,
    @SerializedName("current_education")
    val currentEducation: String?,
    @SerializedName("diet_taboo")
    val dietTaboo: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("grade")
    val grade: String?,
    @SerializedName("healthy")
    val healthy: Int?,
    @SerializedName("height")
    val height: String?,
    @SerializedName("hobby")
    val hobby: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("isdel")
    val isdel: Int?,
    @SerializedName("minshi")
    val minshi: Int?,
    @SerializedName("minshi_reason")
    val minshiReason: String?,
    @SerializedName("nation")
    val nation: String?,
    @SerializedName("operation")
    val operation: Int?,
    @SerializedName("operation_reason")
    val operationReason: String?,
    @SerializedName("parental_company")
    val parentalCompany: String?,
    @SerializedName("parental_identity")
    val parentalIdentity: String?,
    @SerializedName("parental_name")
    val parentalName: String?,
    @SerializedName("parental_tel")
    val parentalTel: String?,
    @SerializedName("provinceid")
    val provinceid: Int?,
    @SerializedName("qq")
    val qq: String?,
    @SerializedName("religious_belief")
    val religiousBelief: String?,
    @SerializedName("reward")
    val reward: String?,
    @SerializedName("student_idcard")
    val studentIdcard: String?,
    @SerializedName("student_name")
    val studentName: String?,
    @SerializedName("student_sex")
    val studentSex: Int?,
    @SerializedName("urgent_identity")
    val urgentIdentity: String?,
    @SerializedName("urgent_name")
    val urgentName: String?,
    @SerializedName("urgent_tel")
    val urgentTel: String?,
    @SerializedName("user_id")
    val userId: Int?,
    @SerializedName("weight")
    val weight: String?,
    @SerializedName("zip_code")
    val zipCode: String?,
    @SerializedName("area_infos")
    val areaInfos: String?,
    @SerializedName("area_info")
    val areaInfo: String?
) : Serializable
