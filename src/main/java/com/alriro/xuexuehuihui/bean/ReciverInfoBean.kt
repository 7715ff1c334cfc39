package com.alriro.xuexuehuihui.bean

import java.io.Serializable

//收货人信息的bean
data class ReciverInfoBean(
    val address: String?,  //地址
    val phone: String?,
    val area: String?,
    val street: String?,
    val mob_phone: String?,
    val tel_phone: String?,
    val dlyp: Any?

) : Serializable
