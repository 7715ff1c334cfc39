// Stand-in for BaseRecyclerViewAdapterHelper 2.x: MultiItemEntity.
package com.chad.library.adapter.base.entity;

/** A row of a BaseMultiItemQuickAdapter; its type picks the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
