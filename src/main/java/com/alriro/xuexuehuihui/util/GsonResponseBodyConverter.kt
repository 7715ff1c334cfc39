package com.alriro.xuexuehuihui.util

import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.alriro.xuexuehuihui.bean.PwdBaseBean
import com.alriro.xuexuehuihui.config.AESConfig
import okhttp3.ResponseBody
import retrofit2.Converter

class GsonResponseBodyConverter<T>(
    private val gson: Gson,
    private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {
    override fun convert(value: ResponseBody): T {
        //接口数据
        val response = value.string()
        // Only the wrapper's data field is decrypted; the other wrapper fields are dropped. A
        // wrapper without data is an error answer that carries its code and message in the clear.
        val bean = Gson().fromJson(response, PwdBaseBean::class.java)
        if (bean.data == null) return adapter.fromJson(response)
        val bytes = bean.data?.toByteArray()
        val key = AESConfig.AES_KEY.toByteArray()
        val iv = AESConfig.AES_IV.toByteArray()
        //解密
        val decrypted = EncryptUtils.decryptBase64AES(bytes,key,"AES/CBC/PKCS5Padding", iv)
        val json = String(decrypted)
        return adapter.fromJson(json)
    }

}
