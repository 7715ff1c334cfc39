package com.alriro.xuexuehuihui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Grid of placeholder cells for the points-trading screen; the items carry no data, so nothing is
 * bound and the layout shows its own fixed content.
 */
class TestAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    /**
     * Left empty: the item strings are never read, only the list size matters.
     */
    override fun convert(helper: BaseViewHolder?, item: String?) {
    }
}
