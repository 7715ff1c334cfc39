/*
 * Draws a list as a column of text rows centred on the selected one, and turns vertical drags and
 * taps into a new selected position. Drag distance builds up in offset. onTouchEvent moves
 * currentPosition one row each time that distance passes half a row height, and keeps the
 * leftover. onDraw shifts every row by that leftover. The listener is called from
 * setCurrentPosition, on a tap, and when a drag or cancelled gesture ends on a different row than
 * it started on. setDataList only clamps the position and redraws, without calling the listener.
 */
package com.alriro.xuexuehuihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of values: the middle row is the selected one. Dragging up or down moves the
 * selection one row per row height and tapping a row selects it; the listener hears the new
 * selection when the finger lifts, and also after every setCurrentPosition.
 */
public class WheelPicker extends View {

    /** Hears the selected item and its position. */
    public interface OnWheelChangeListener {
        void onWheelSelected(Object item, int position);
    }

    /**
     * Rows per measured height. onDraw also draws one row beyond each edge, so up to seven rows
     * (positions -3 to +3 around the selection) are drawn, with the outer ones partly or wholly
     * clipped.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final float textSize;
    private List<?> dataList = new ArrayList<>();
    private int currentPosition;
    private OnWheelChangeListener listener;
    /** Drag distance not yet turned into whole rows. */
    private float offset;
    private float lastY;
    private float downY;
    private int downPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes follow screen density: at density 2 a row is 80 px, the text 32 px, and the
        // selected row's text 38.4 px.
        rowHeight = 40 * density;
        textSize = 16 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataList(List<?> list) {
        dataList = list;
        // An empty list gives min(pos, -1) = -1, which is raised to 0, so the position is 0 even
        // when nothing can be selected; notifySelected checks the size for that case.
        currentPosition = Math.max(0, Math.min(currentPosition, list.size() - 1));
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Selects position (kept inside the list) and tells the listener. */
    public void setCurrentPosition(int position) {
        currentPosition = Math.max(0, Math.min(position, dataList.size() - 1));
        offset = 0;
        invalidate();
        notifySelected();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (listener != null && currentPosition < dataList.size()) {
            listener.onWheelSelected(dataList.get(currentPosition), currentPosition);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for two rows wide and five rows high, e.g. 160 x 400 px at density 2, which
        // resolveSize trims to the parent's limits.
        setMeasuredDimension(resolveSize((int) (rowHeight * 2), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setColor(Color.parseColor("#DDDDDD"));
        // The two grey lines sit half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        for (int i = currentPosition - VISIBLE_ROWS / 2 - 1; i <= currentPosition + VISIBLE_ROWS / 2 + 1; i++) {
            if (i < 0 || i >= dataList.size()) continue;
            boolean selected = i == currentPosition;
            paint.setColor(Color.parseColor(selected ? "#333333" : "#999999"));
            paint.setTextSize(selected ? textSize * 1.2f : textSize);
            // Each row sits a whole number of rows from the centre plus the partial drag offset,
            // so rows slide with the finger between steps.
            float y = centerY + (i - currentPosition) * rowHeight + offset;
            // Subtracting half of ascent plus descent moves the baseline so the glyphs are
            // vertically centred on y.
            canvas.drawText(String.valueOf(dataList.get(i)), getWidth() / 2f,
                    y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no rows the gesture is refused, so no later MOVE or UP for it arrives here.
        if (dataList.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                downPosition = currentPosition;
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down shows earlier rows, dragging up later ones.
                while (offset > rowHeight / 2 && currentPosition > 0) {
                    // Example at rowHeight 80: an offset of 50 exceeds 40, so the position moves
                    // up one and the offset becomes -30, keeping the row under the finger.
                    currentPosition--;
                    offset -= rowHeight;
                }
                while (offset < -rowHeight / 2 && currentPosition < dataList.size() - 1) {
                    currentPosition++;
                    offset += rowHeight;
                }
                // At either end the loops stop early, so the offset is capped at half a row and
                // the first or last row can be pulled at most that far.
                offset = Math.max(-rowHeight / 2, Math.min(offset, rowHeight / 2));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                offset = 0;
                // Movement under a quarter row counts as a tap. Example in a 400 px view with
                // rowHeight 80: y = 330 is 130 px below centre, or 1.625 rows, which rounds to 2,
                // so the selection moves two rows down; setCurrentPosition clamps it and always
                // notifies, even if the row is unchanged.
                if (Math.abs(event.getY() - downY) < rowHeight / 4) {
                    // A tap selects the row under the finger.
                    setCurrentPosition(currentPosition + Math.round((event.getY() - getHeight() / 2f) / rowHeight));
                } else {
                    invalidate();
                    // A drag reports only when it ended on a different row than the one at
                    // ACTION_DOWN.
                    if (currentPosition != downPosition) notifySelected();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                // A cancelled gesture keeps the row it reached and reports it the same way as a
                // drag.
                if (currentPosition != downPosition) notifySelected();
                break;
        }
        return true;
    }
}
