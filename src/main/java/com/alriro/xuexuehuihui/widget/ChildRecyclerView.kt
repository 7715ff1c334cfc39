/*
 * Nested RecyclerView that reports every touch as unhandled, so swiping over it never scrolls this
 * list and the touch is left to the enclosing views.
 */
package com.alriro.xuexuehuihui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView套RecyclerView，子级RecyclerView不能响应滑动
 */
class ChildRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(
    context,
    attrs,
    defStyleAttr
) {

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return false
    }

}
