/*
 * Binds each points-transfer order to a list row for BaseQuickAdapter. convert fills in the
 * sender's and receiver's names, IDs and avatars, the amount, the points and the time. It then
 * uses tp_state to pick the status label, its colour and which action buttons show. Cancel and pay
 * taps are registered as child clicks, so the adapter's child-click listener receives them.
 */
package com.alriro.xuexuehuihui.bean

import android.graphics.Color
import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.util.GlideUtils
import com.alriro.xuexuehuihui.util.SPUtils

class MemberPointsTeansgerAdapter(layoutResId: Int, data: MutableList<MemberPointsTeansgerBean>?) : BaseQuickAdapter<MemberPointsTeansgerBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: MemberPointsTeansgerBean?) {
        item?.let {
            // Both IDs get an "ID：" prefix and the amount a "¥" prefix; tp_time must be non-null
            // and is read as seconds, so 60 becomes 60000 ms.
            helper?.setText(R.id.orderNumTv, item.tp_pay_sn)
                ?.setText(R.id.tvFromName, item.from_member_nickname)
                ?.setText(R.id.tvFromId, "ID：${item.from_member_id}")
                ?.setText(R.id.tvTpName, item.to_member_nickname)
                ?.setText(R.id.tvTpID, "ID：${item.to_member_id}")
                ?.setText(R.id.tvNeedMoney, "¥${item.tp_amount}")
                ?.addOnClickListener(R.id.tvCancel)
                ?.addOnClickListener(R.id.tvPay)
                ?.setText(R.id.tvOrderPoints, item.tp_points)
                ?.setText(R.id.tvOrderTime, TimeUtils.millis2String(item.tp_time!! * 1000))

            // State 0 is pending payment, 1 and 2 both show cancelled, and any other value, null
            // included, shows completed.
            when (item.tp_state) {
                0 -> {
                    helper?.setText(R.id.orderStateTv, "待付款")
                    helper?.setTextColor(R.id.orderStateTv, Color.parseColor("#FFA032"))
                    helper?.setGone(R.id.tvCancel,true)
                    // setGone's flag means visible: cancel always shows for a pending order, but
                    // pay shows only when the MEMBER_ID stored in SPUtils equals the sender's ID,
                    // so only the paying member sees it.
                    helper?.setGone(R.id.tvPay,SPUtils.getInstance().getValue("MEMBER_ID", "") == item.from_member_id)
                }
                1 -> {
                    helper?.setText(R.id.orderStateTv, "已取消")
                    helper?.setTextColor(R.id.orderStateTv, Color.parseColor("#757575"))
                    // Rows are recycled, so every branch sets both buttons; closed orders hide
                    // them.
                    helper?.setGone(R.id.tvCancel,false)
                    helper?.setGone(R.id.tvPay,false)
                }
                2 -> {
                    helper?.setText(R.id.orderStateTv, "已取消")
                    helper?.setTextColor(R.id.orderStateTv, Color.parseColor("#757575"))
                    helper?.setGone(R.id.tvCancel,false)
                    helper?.setGone(R.id.tvPay,false)
                }
                else -> {
                    helper?.setText(R.id.orderStateTv, "已完成")
                    helper?.setTextColor(R.id.orderStateTv, Color.parseColor("#757575"))
                    helper?.setGone(R.id.tvCancel,false)
                    helper?.setGone(R.id.tvPay,false)
                }
            }

            // Both avatars load through GlideUtils as circles into the sender and receiver image
            // views.
            GlideUtils.loadCircleImage(mContext, item.from_member_avatar,helper?.getView<ImageView>(R.id.ivFrom) as ImageView)
            GlideUtils.loadCircleImage(mContext, item.to_member_avatar,helper?.getView<ImageView>(R.id.ivTp) as ImageView)
        }
    }
}
