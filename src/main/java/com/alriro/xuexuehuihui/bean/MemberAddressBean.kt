/*
 * Holds one member address as parsed from JSON by Gson, with ids as Int and coordinates and the
 * default marker as String. Here memberId is Int?, whereas Member.memberId is String?.
 */
package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because it is Serializable with no explicit serialVersionUID, one is derived from the class
 * shape. Adding or changing a property therefore breaks reading back copies serialized earlier.
 */
data class MemberAddressBean(

	@field:SerializedName("address_detail")
	val addressDetail: String?,

	@field:SerializedName("address_id")
	val addressId: Int?,

	@field:SerializedName("address_is_default")
	val addressIsDefault: String?,

	@field:SerializedName("address_latitude")
	val addressLatitude: String?,

	@field:SerializedName("address_longitude")
	val addressLongitude: String?,

	@field:SerializedName("address_mob_phone")
	val addressMobPhone: String?,

	@field:SerializedName("address_realname")
	val addressRealname: String?,

	@field:SerializedName("address_tel_phone")
	val addressTelPhone: String?,

	@field:SerializedName("area_id")
	val areaId: Int?,

	@field:SerializedName("area_info")
	val areaInfo: String?,

	@field:SerializedName("city_id")
	val cityId: Int?,

	@field:SerializedName("dlyp_id")
	val dlypId: Int?,

	@field:SerializedName("province_id")
	val provinceId: Int?,

	@field:SerializedName("member_id")
	val memberId: Int?
):Serializable
