package com.alriro.xuexuehuihui.config

/**
 * isEncrypt is a compile-time constant, so changing it needs a rebuild and checks against it fold
 * away.
 */
object AESConfig {

    //isEncrypt为true 加密 /为false 不加密
    const val isEncrypt = true

}
