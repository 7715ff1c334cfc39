/*
 * Holds a title paired with its content text.
 */
package com.alriro.xuexuehuihui.bean

/**
 * Both strings are non-null.
 */
data class PointListBean(val title: String, val content: String)
