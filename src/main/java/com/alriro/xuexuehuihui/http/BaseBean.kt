package com.alriro.xuexuehuihui.http

/**
 * Decrypted response envelope: code "10000" is success, "10003" an ended session; result may be
 * null for the endpoints that return nothing.
 */
class BaseBean<T>(val code: String, val message: String, val result: T)
