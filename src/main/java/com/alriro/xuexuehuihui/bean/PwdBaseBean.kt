/*
 * Wraps a single nullable string property named data.
 */
package com.alriro.xuexuehuihui.bean

data class PwdBaseBean(val data: String?)
