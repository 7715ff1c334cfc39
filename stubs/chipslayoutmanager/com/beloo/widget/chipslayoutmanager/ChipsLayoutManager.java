// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager): a flow layout of chips,
// built on flexbox's FlexboxLayoutManager.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * Rows wrap; with STRATEGY_FILL_VIEW the chips of every row, the last one included, grow to fill
 * the row's width, with STRATEGY_DEFAULT they keep their size and start at the row's start.
 */
public class ChipsLayoutManager extends FlexboxLayoutManager {

    public static final int HORIZONTAL = 1;
    public static final int STRATEGY_DEFAULT = 1;
    public static final int STRATEGY_FILL_VIEW = 4;

    private boolean scrollingEnabled = true;
    private boolean fillRows = false;

    private ChipsLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager(context).new Builder();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollingEnabled && super.canScrollHorizontally();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return fill(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return fill(super.generateLayoutParams(c, attrs));
    }

    private RecyclerView.LayoutParams fill(RecyclerView.LayoutParams params) {
        if (fillRows) ((LayoutParams) params).setFlexGrow(1f);
        return params;
    }

    public class Builder {

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        /** HORIZONTAL lays the chips out in rows, anything else in columns. */
        public Builder setOrientation(int orientation) {
            setFlexDirection(orientation == HORIZONTAL ? FlexDirection.ROW : FlexDirection.COLUMN);
            return this;
        }

        public Builder setRowStrategy(int strategy) {
            fillRows = strategy == STRATEGY_FILL_VIEW;
            return this;
        }

        /** The row strategy always covers the last row too, which is what true asks for. */
        public Builder withLastRow(boolean withLastRow) {
            // The flag is ignored, so false still stretches the last row here, while the library
            // then leaves the last row at its chips' own size.
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }
}
