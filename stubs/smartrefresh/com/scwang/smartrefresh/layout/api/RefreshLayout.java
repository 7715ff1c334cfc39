// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): RefreshLayout.
package com.scwang.smartrefresh.layout.api;

/** The layout handed to the refresh and load-more listeners. */
public interface RefreshLayout {
    /**
     * Only the two finish methods are declared here. The library's interface has many more.
     */
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
