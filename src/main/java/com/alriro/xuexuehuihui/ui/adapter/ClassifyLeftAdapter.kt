/*
 * Lists first-level categories in a column and tints the row at selectPosition grey, while every
 * other row stays white.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.GoodsClassifyBean

class ClassifyLeftAdapter(layoutResId: Int, data: MutableList<GoodsClassifyBean>?) :
    BaseQuickAdapter<GoodsClassifyBean, BaseViewHolder>(layoutResId, data) {
    /**
     * This is the adapter position of the highlighted row and starts at the first row. convert
     * reads it only when a row binds, so a change shows once rows are rebound.
     */
    var selectPosition = 0

    override fun convert(helper: BaseViewHolder?, item: GoodsClassifyBean?) {
        item?.apply {
            helper?.setText(R.id.tvClassLeftName, gcName)
        }

        // Both branches set a colour so that a recycled row that was once highlighted turns white
        // again.
        if (helper != null && selectPosition == helper.adapterPosition) {
            helper.setBackgroundColor(
                R.id.tvClassLeftName,
                Color.parseColor("#DCDCDC")
            )
        } else {
            helper?.setBackgroundColor(
                R.id.tvClassLeftName,
                Color.parseColor("#FFFFFF")
            )
        }
    }
}
