/*
 * Binds the flash-sale time-slot tabs. Each tab shows className and a status label for status 0, 1
 * or 2. The tab at selectPosition is drawn in red and all others in white.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.GroupbuyClas

class SpikeTabAdapter(layoutResId: Int, data: MutableList<GroupbuyClas>?) :
    BaseQuickAdapter<GroupbuyClas, BaseViewHolder>(layoutResId, data) {
    /**
     * -1 means no tab is highlighted; the caller sets this and must refresh the list to recolor.
     */
    var selectPosition=-1
    override fun convert(helper: BaseViewHolder?, item: GroupbuyClas?) {
        helper?.setText(R.id.tvIstTime, item?.className)
        // Any other status sets no text, so a recycled view keeps its previous label.
        when (item?.status) {
            0 -> helper?.setText(R.id.tvIstStatus, "已结束")
            1 -> helper?.setText(R.id.tvIstStatus, "疯抢中")
            2 -> helper?.setText(R.id.tvIstStatus, "即将开抢")
        }
        // Both views on the tab are recolored in each branch, so recycled views never keep a stale
        // highlight.
        if (helper?.adapterPosition==selectPosition) {
            helper?.setTextColor(R.id.tvIstTime, Color.parseColor("#FB3A32"))
            helper?.setTextColor(R.id.tvIstStatus, Color.parseColor("#FB3A32"))
        } else {
            helper?.setTextColor(R.id.tvIstTime, Color.parseColor("#ffffff"))
            helper?.setTextColor(R.id.tvIstStatus, Color.parseColor("#ffffff"))
        }

    }
}
