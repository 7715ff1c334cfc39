/*
 * Binds each agent team member to a row showing their avatar, level icon, nickname, mobile number,
 * referral count and join date. Both images go through GlideUtils with the adapter's mContext.
 */
package com.alriro.xuexuehuihui.ui.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.AgentTeamBean
import com.alriro.xuexuehuihui.util.GlideUtils

class AgentTeamAdapter(layoutResId: Int, data: MutableList<AgentTeamBean>?) :
    BaseQuickAdapter<AgentTeamBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: AgentTeamBean?) {
        item?.let {
            // The avatar is cropped to a circle, while the level icon below is loaded as a plain
            // image.
            GlideUtils.loadCircleImage(
                mContext,
                item.member_avatar,
                helper!!.getView(R.id.ivHeader)
            )
            GlideUtils.loadImage(
                mContext,
                item.level_icon,
                helper.getView(R.id.ivIlilLogo)
            )
            // child_count is turned into text so that it is shown as a number rather than passed
            // to setText's Int overload. member_addtime counts seconds and is multiplied by 1000
            // before being formatted as a date only; the string template just wraps that result.
            helper?.setText(R.id.tvUserName, item.member_nickname)
                ?.setText(R.id.tvPhone, item.member_mobile)
                ?.setText(R.id.tvTuiCount, item.child_count.toString())
                ?.setText(
                    R.id.tvTime,
                    """${
                        TimeUtils.millis2String(
                            item.member_addtime!! * 1000,
                            "yyyy-MM-dd"
                        )
                    }"""
                )
        }
    }
}
