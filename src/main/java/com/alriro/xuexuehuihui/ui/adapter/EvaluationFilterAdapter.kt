/*
 * Renders a list of filter labels. The row whose position equals selectPosition gets the bordered
 * background and colorPrimaryDark text. Every other row gets the plain background and the fixed
 * parsed text colour, which also resets a recycled view that was highlighted.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R

class EvaluationFilterAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    /**
     * Starts at 0, so the first label is highlighted at first. A new value only shows on rows
     * bound after it changes, so callers must refresh the list.
     */
    var selectPosition: Int = 0

    @SuppressLint("ResourceAsColor")
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tvIefFilter, item)
        if (selectPosition == helper?.adapterPosition) {
            helper.setBackgroundRes(R.id.tvIefFilter, R.drawable.shape_fff5eb_25dp_border)
                .setTextColor(
                    R.id.tvIefFilter,
                    mContext.resources.getColor(R.color.colorPrimaryDark)
                )
        } else {
            helper!!.setBackgroundRes(R.id.tvIefFilter, R.drawable.shape_fff5eb_25dp)
                .setTextColor(R.id.tvIefFilter, Color.parseColor("#000000"))
        }
    }
}
