package com.alriro.xuexuehuihui.config

/**
 * isEncrypt is a compile-time constant, so changing it needs a rebuild and checks against it fold
 * away.
 */
object AESConfig {

    //isEncrypt为true 加密 /为false 不加密
    const val isEncrypt = true

    /** AES/CBC key and IV shared by the request map, the response converter and the server; 16 bytes each. */
    const val AES_KEY = "xuexuehui2020key"
    const val AES_IV = "xuexuehui2020iv0"

}
