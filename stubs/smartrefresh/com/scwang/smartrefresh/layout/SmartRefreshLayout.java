// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): pull to refresh through an
// androidx SwipeRefreshLayout, and load more when the inner RecyclerView is scrolled to its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The content views declared inside this layout go into an inner SwipeRefreshLayout (it wraps
 * one content view, the first). A pull calls the OnRefreshListener until finishRefresh(); scrolling
 * the first RecyclerView of the content down to its end calls the OnLoadMoreListener once until
 * finishLoadMore().
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final SwipeRefreshLayout swipe;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loadingMore = false;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        swipe.setOnRefreshListener(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                swipe.setRefreshing(false);
            }
        });
        super.addView(swipe, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Content views go into the SwipeRefreshLayout; a RecyclerView in them gets the load-more watch. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == swipe) {
            super.addView(child, index, params);
            return;
        }
        swipe.addView(child, params);
        RecyclerView list = findList(child);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Load-more starts only on a downward scroll that reaches the end, so a list
                    // too short to scroll never triggers it. In the library, pulling up also loads
                    // more.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) loadMore();
                }
            });
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = findList(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    private void loadMore() {
        if (enableLoadMore && loadMoreListener != null && !loadingMore && !swipe.isRefreshing()) {
            loadingMore = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        swipe.setEnabled(enabled);
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        swipe.setRefreshing(false);
        return this;
    }

    /** Ends the refresh; the outcome only changes the real library's header text. */
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        // This only clears the flag. No footer is ever shown, unlike the library, which shows a
        // loading footer and hides it here.
        loadingMore = false;
        return this;
    }

    /** Ends the load-more; the outcome only changes the real library's footer text. */
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }
}
