/*
 * Renders each agent bonus record as a row showing its order time and the amount with a plus sign
 * in front.
 */
package com.alriro.xuexuehuihui.ui.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.AgentBonusBean

class AgentBoundsAdapter(layoutResId: Int, data: MutableList<AgentBonusBean>?) :
    BaseQuickAdapter<AgentBonusBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: AgentBonusBean?) {
        item?.apply {
            // orderTime counts seconds, so it is scaled to milliseconds for
            // TimeUtils.millis2String: 1600000000 becomes 1600000000000.
            helper?.setText(R.id.tvIrilTime, TimeUtils.millis2String(orderTime!! * 1000))
                ?.setText(R.id.tvIrilIntegral, "+$getAmount")
        }
    }
}
