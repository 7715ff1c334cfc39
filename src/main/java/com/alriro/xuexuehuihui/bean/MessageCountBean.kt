/*
 * Carries a single count value read from JSON.
 */
package com.alriro.xuexuehuihui.bean

data class MessageCountBean(val count : Int)
