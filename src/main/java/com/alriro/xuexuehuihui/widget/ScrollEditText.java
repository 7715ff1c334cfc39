/*
 * Lets a multi-line edit text scroll its own text inside a scrolling parent. On touch down it asks
 * the parent not to intercept. During a move it keeps that request only while canVerticalScroll
 * finds text beyond the visible area, and otherwise hands the gesture back to the parent. On up it
 * releases the request, and every event still goes to the normal EditText handling.
 */
package com.alriro.xuexuehuihui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class ScrollEditText extends AppCompatEditText {
    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (canVerticalScroll(this)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);

                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * EditText竖直方向能否够滚动
     *
     * @param editText 须要推断的EditText
     * @return true：能够滚动   false：不能够滚动
     */

    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Text that fits exactly cannot scroll. When the text is shorter than the view, the
        // difference is negative and both checks below fail, so the result is false as well.
        if (scrollDifference == 0) {
            return false;
        }

        // Example: content 500 px high with 300 px visible gives a difference of 200; at scrollY 0
        // the check 0 < 199 is true, and any scrollY above 0 is true as well, so any overflow
        // counts as scrollable.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
