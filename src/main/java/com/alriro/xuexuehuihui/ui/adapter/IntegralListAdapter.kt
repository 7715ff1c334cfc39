/*
 * Binds each Log points entry into a row that shows its type label, its signed amount with two
 * decimals and its add time.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.graphics.Color

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Log

class IntegralListAdapter(layoutResId: Int, data: MutableList<Log>) :
    BaseQuickAdapter<Log, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Log?) {
        item?.run {
            // Only a strictly positive plPoints takes the first branch, with an explicit + and the
            // first colour, so 3.5 shows as +3.50. Zero and negative values take the else branch,
            // where the sign comes from the number itself, so -2 shows as -2.00 and 0 as 0.00.
            // plPoints must be non-null.
            if (this.plPoints!! > 0) {
                helper?.setText(R.id.tvIrilType, "收入")
                helper?.setText(R.id.tvIrilIntegral, "+" + String.format("%.2f", this.plPoints))
                helper?.setTextColor(R.id.tvIrilIntegral, Color.parseColor("#ffa032"))
            } else {
                helper?.setText(R.id.tvIrilType, "支出")
                helper?.setText(R.id.tvIrilIntegral, String.format("%.2f", this.plPoints))
                helper?.setTextColor(R.id.tvIrilIntegral, Color.parseColor("#757575"))
            }
            // The add time is multiplied by 1000 and formatted as milliseconds, so plAddtime must
            // be non-null.
            helper?.setText(
                R.id.tvIrilTime,
                TimeUtils.millis2String(this.plAddtime!! * 1000)
            )
        }
    }

}
