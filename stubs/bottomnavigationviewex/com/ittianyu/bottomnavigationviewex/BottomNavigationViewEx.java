// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex): material's
// BottomNavigationView with the switches and sizes the app sets on its bottom bars.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;

import java.lang.reflect.Field;

/**
 * Label scaling, icon margin and label text size live in private fields of material's item views,
 * so those three settings are written there.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** false: the selected label keeps the size of the others and the icon does not move. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        for (int i = 0; i < itemCount(); i++) {
            NavigationBarItemView item = getBottomNavigationItemView(i);
            TextView small = item.findViewById(com.google.android.material.R.id.navigation_bar_item_small_label_view);
            TextView large = item.findViewById(com.google.android.material.R.id.navigation_bar_item_large_label_view);
            if (!enable) large.setTextSize(TypedValue.COMPLEX_UNIT_PX, small.getTextSize());
            float scale = enable ? large.getTextSize() / small.getTextSize() : 1f;
            setField(item, "scaleUpFactor", scale);
            setField(item, "scaleDownFactor", 1f / scale);
            setField(item, "shiftAmount", small.getTextSize() - large.getTextSize());
            refresh(item);
        }
        return this;
    }

    /** false: every label is shown and items keep equal widths. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_AUTO : LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** false: the selected item does not widen. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    /** Icon size in dp. */
    public BottomNavigationViewEx setIconSize(float dpSize) {
        setItemIconSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpSize, getResources().getDisplayMetrics()));
        return this;
    }

    /** Label text size in sp, for selected and unselected labels. */
    public BottomNavigationViewEx setTextSize(float sp) {
        for (int i = 0; i < itemCount(); i++) {
            NavigationBarItemView item = getBottomNavigationItemView(i);
            TextView small = item.findViewById(com.google.android.material.R.id.navigation_bar_item_small_label_view);
            TextView large = item.findViewById(com.google.android.material.R.id.navigation_bar_item_large_label_view);
            small.setTextSize(sp);
            large.setTextSize(sp);
            setField(item, "scaleUpFactor", 1f);
            setField(item, "scaleDownFactor", 1f);
            setField(item, "shiftAmount", 0f);
            refresh(item);
        }
        return this;
    }

    /** Top margin of every icon, in px. */
    public BottomNavigationViewEx setIconsMarginTop(int marginTop) {
        for (int i = 0; i < itemCount(); i++) {
            NavigationBarItemView item = getBottomNavigationItemView(i);
            setField(item, "defaultMargin", marginTop);
            refresh(item);
        }
        return this;
    }

    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        return (BottomNavigationItemView) ((ViewGroup) getMenuView()).getChildAt(position);
    }

    private int itemCount() {
        return ((ViewGroup) getMenuView()).getChildCount();
    }

    /** Lays the item out again for its checked state with the changed fields. */
    private static void refresh(NavigationBarItemView item) {
        item.setChecked(item.getItemData() != null && item.getItemData().isChecked());
    }

    private static void setField(View item, String name, Object value) {
        try {
            Field field = NavigationBarItemView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(item, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("NavigationBarItemView has no field " + name, e);
        }
    }
}
