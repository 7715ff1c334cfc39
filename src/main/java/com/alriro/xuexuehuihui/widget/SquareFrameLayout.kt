/*
 * Frame layout that forces a square shape by measuring its height with the width's spec.
 */
package com.alriro.xuexuehuihui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The parent's height spec is discarded, so a height set in the layout has no effect.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 强制 SquareFrameLayout 的宽高一致，设置方式是在 onMeasure 将宽高的值设置相同
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
