package com.alriro.xuexuehuihui.util

import com.alriro.xuexuehuihui.config.AESConfig
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson

object AesEncryptMap {

    /**
     * Builds the form fields sent for a request: the caller's fields plus the stored token, and
     * when AESConfig.isEncrypt, the single field "data" holding them as AES/CBC-encrypted JSON in
     * Base64.
     */
    fun encryptMap(map: Map<String, String>?): Map<String, String> {
        // Works on a copy, so the caller's map is never changed.
        val fields = HashMap(map ?: emptyMap())
        val token = SPUtils.getInstance().getValue("TOKEN", "")
        // An empty token means logged out, so no token field is sent.
        if (token.isNotEmpty()) fields["token"] = token
        if (!AESConfig.isEncrypt) return fields
        val encrypted = EncryptUtils.encryptAES2Base64(
            Gson().toJson(fields).toByteArray(),
            AESConfig.AES_KEY.toByteArray(),
            "AES/CBC/PKCS5Padding",
            AESConfig.AES_IV.toByteArray()
        )
        // With encryption on, the server receives only this single field.
        return mapOf("data" to String(encrypted))
    }
}
