package com.alriro.xuexuehuihui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

//商户加入系列步骤的网络请求bean，data 的类型由 T 决定
data class SellerjoininProcessBean<T>
    (
    var time: Long,
    var state: String?,
    var message: String,//请求说明
    var pay: String,
    @SerializedName("site_phone") val  sitePhone: String,
    @SerializedName("paying_amount") val payingAmount: String?,  //店铺缴费的金额
    val data: T
) : Serializable
