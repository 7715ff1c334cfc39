package com.alriro.xuexuehuihui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView

/**
 * Slide-to-verify bar: the user drags the thumb from the left to the right end. Reaching the end
 * passes (success gets the bar's status text view); letting go earlier snaps the thumb back and
 * reports fail.
 */
class SlidingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Told when a slide ends: success at the right end, fail before it. */
    interface OnVerifyListener {
        fun success(tvLsStatus: TextView?)
        fun fail()
    }

    private val tvStatus = TextView(context).apply {
        text = "请按住滑块，拖动到最右边"
        setTextColor(Color.parseColor("#999999"))
        gravity = Gravity.CENTER
    }
    private val thumb = TextView(context).apply {
        text = ">>"
        setTextColor(Color.parseColor("#999999"))
        setBackgroundColor(Color.WHITE)
        gravity = Gravity.CENTER
    }
    private var listener: OnVerifyListener? = null
    private var dragging = false
    private var passed = false
    private var downOffset = 0f

    init {
        // A background set in the layout is kept.
        if (background == null) setBackgroundColor(Color.parseColor("#E8E8E8"))
        addView(tvStatus, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The thumb is 50dp wide, e.g. 150 px at density 3.
        addView(thumb, LayoutParams((50 * resources.displayMetrics.density).toInt(), LayoutParams.MATCH_PARENT))
    }

    fun setOnVerifyListener(listener: OnVerifyListener) {
        this.listener = listener
    }

    /**
     * 0 before layout or when the bar is narrower than the thumb; width 600 with a 150 thumb gives
     * 450.
     */
    private fun maxOffset() = (width - thumb.width).coerceAtLeast(0).toFloat()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // After a pass, touches are refused for the rest of this view's life.
        if (passed) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only a press on the thumb starts a slide.
                if (event.x > thumb.translationX + thumb.width) return false
                dragging = true
                // Keeps the finger's distance from the thumb's left edge so the thumb does not
                // jump under it.
                downOffset = event.x - thumb.translationX
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> if (dragging) {
                thumb.translationX = (event.x - downOffset).coerceIn(0f, maxOffset())
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                // Moves are clamped to exactly maxOffset, so reaching the end compares equal.
                if (thumb.translationX >= maxOffset()) {
                    passed = true
                    setBackgroundColor(Color.parseColor("#4CAF50"))
                    thumb.text = "✓"
                    listener?.success(tvStatus)
                } else {
                    thumb.translationX = 0f
                    listener?.fail()
                }
            }
        }
        // A slide that started consumes every later event of its gesture.
        return true
    }
}
