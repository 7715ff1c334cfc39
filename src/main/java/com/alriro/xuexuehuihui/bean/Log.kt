/*
 * Maps a JSON record whose keys all begin with pl_ onto camelCase Kotlin properties through Gson's
 * SerializedName, so property names can differ from the wire keys.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is nullable, so a missing key leaves null, and Serializable lets instances go
 * through Java object serialization.
 */
data class Log(
    @SerializedName("pl_addtime")
    val plAddtime: Long?,
    @SerializedName("pl_adminid")
    val plAdminid: String?,
    @SerializedName("pl_adminname")
    val plAdminname: String?,
    @SerializedName("pl_desc")
    val plDesc: String?,
    @SerializedName("pl_id")
    val plId: String?,
    @SerializedName("pl_memberid")
    val plMemberid: Int?,
    @SerializedName("pl_membername")
    val plMembername: String?,
    @SerializedName("pl_points")
    val plPoints: Double?,
    @SerializedName("pl_stage")
    val plStage: String?,
    @SerializedName("pl_type")
    val plType: Int?
):Serializable
