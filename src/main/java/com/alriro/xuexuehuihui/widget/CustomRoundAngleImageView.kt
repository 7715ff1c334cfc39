/*
 * Image view that clips its drawing to a rectangle with separately rounded corners, read from the
 * Custom_Round_Image_View attributes. init resolves the four corner radii once at construction.
 * onDraw builds a clip path from them before letting the image view draw, and falls back to
 * unclipped drawing when the view is too small for the corners.
 */
package com.alriro.xuexuehuihui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alriro.xuexuehuihui.R

class CustomRoundAngleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var leftTopRadius = 0
    private var rightTopRadius = 0
    private var leftBottomRadius = 0
    private var rightBottomRadius = 0
    private var defaultRadius = 0
    private var radius = 0

    init {
        init(context, attrs)
    }

    /**
     * A corner left at defaultRadius (0, whether unset or set to zero) inherits the shared radius,
     * so radius 10px with leftTopRadius 4px gives 4 at top-left and 10 elsewhere.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View)
        radius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_radius, defaultRadius)
        leftTopRadius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_leftTopRadius, defaultRadius)
        rightTopRadius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_rightTopRadius, defaultRadius)
        rightBottomRadius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_rightBottomRadius, defaultRadius)
        leftBottomRadius = a.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_leftBottomRadius, defaultRadius)
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius
        }
        a.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        val width = width
        val height = height
        // Skip clipping when opposite corners would overlap: with left radii 20 and 30 and right
        // radii 40, the width must be at least 70.
        if (width < Math.max(leftTopRadius, leftBottomRadius) + Math.max(rightTopRadius, rightBottomRadius)) {
            super.onDraw(canvas)
            return
        }
        if (height < Math.max(leftTopRadius, rightTopRadius) + Math.max(leftBottomRadius, rightBottomRadius)) {
            super.onDraw(canvas)
            return
        }
        // Trace clockwise from the top edge; each quadTo uses the view's real corner as its
        // control point, so with width 100 and rightTopRadius 30 the top line ends at x=70 and
        // curves to (100,30).
        val path = Path()
        path.moveTo(leftTopRadius.toFloat(), 0f)
        path.lineTo((width - rightTopRadius).toFloat(), 0f)
        path.quadTo(width.toFloat(), 0f, width.toFloat(), rightTopRadius.toFloat())
        path.lineTo(width.toFloat(), (height - rightBottomRadius).toFloat())
        path.quadTo(width.toFloat(), height.toFloat(), (width - rightBottomRadius).toFloat(), height.toFloat())
        path.lineTo(leftBottomRadius.toFloat(), height.toFloat())
        path.quadTo(0F, height.toFloat(), 0F, (height - leftBottomRadius).toFloat())
        path.lineTo(0F, leftTopRadius.toFloat())
        path.quadTo(0F, 0F, leftTopRadius.toFloat(), 0F)
        canvas?.clipPath(path)
        super.onDraw(canvas)
    }
}
