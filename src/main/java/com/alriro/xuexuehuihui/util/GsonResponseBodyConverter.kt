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
        val bytes1 = AESConfig.AES_KEY.toByteArray()
        val bytes2 = AESConfig.AES_IV.toByteArray()
        //解密
        val bytes3 = EncryptUtils.decryptBase64AES(bytes,bytes1,"AES/CBC/PKCS5Padding", bytes2)
        val s = String(bytes3)
        return adapter.fromJson(s)
    }

}
