/*
 * Binds flash-sale goods rows: image, name, price, struck-through market price, points line, sold
 * percentage and a progress bar sized from it. A button's text and background depend on the sale
 * state. That state comes from groupbuyState, the current time against start and end times given
 * in seconds, and the sold percentage. It is written back into the item's goodsStatus (0 to 3), so
 * a click handler on tvSpikerBtn can read it.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Groupbuy
import com.alriro.xuexuehuihui.util.GlideUtils

class SpikeGoodsAdapter(layoutResId: Int, data: MutableList<Groupbuy>?) :
    BaseQuickAdapter<Groupbuy, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Groupbuy?) {
        item?.apply {
            GlideUtils.loadImage(mContext, goodsImage, helper?.getView<ImageView>(R.id.ivSpikerImg) as ImageView)
            // Sold percentage, truncated: 37 sold of a 120 limit gives 30.83, stored as 30.
            val baiFen=getBaiFen(groupbuyBuyQuantity!!,totalLimit!!)
            // The tag is visible only when isPlatformStore equals 1; null hides it.
            helper?.setVisible(R.id.tvSpikerZiYing, isPlatformStore?.equals(1) ?: false)
                ?.setText(R.id.tvSpikerGoodsName, goodsName)
                ?.setText(R.id.tvSpikerPrice, "¥$groupbuyPrice")
                ?.setText(R.id.tvSpikerOldPrice, goodsMarketprice)
                ?.setText(R.id.tvSpikerPoint,if(isPoint==1) {
                    "消费积分可抵扣${pointMoney}元"
                } else {
                    "不支持消费积分抵扣"
                })
                ?.setText(R.id.tvSpikerBaiFen,"已售${baiFen}%")
            //进度条
            helper?.getView<View>(R.id.viewSpikerProcess)?.apply {
                var layoutParams= layoutParams
                // Width in dp equals the percentage, so 100% sold is a 100dp bar; height -1 is
                // MATCH_PARENT.
                layoutParams.width= ConvertUtils.dp2px(baiFen.toFloat())
                layoutParams.height=-1
                this.layoutParams=layoutParams
            }
            helper?.getView<TextView>(R.id.tvSpikerOldPrice)?.apply {
                paintFlags= paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            helper?.addOnClickListener(R.id.tvSpikerBtn)
            // Seconds are multiplied by 1000 to compare with milliseconds. Status 0 needs state
            // 20, a time strictly inside the window and under 100% sold. It returns early to keep
            // the red background, while every other branch falls through to the gray one.
            if (groupbuyState==20 && TimeUtils.getNowMills()>groupbuyStarttime!!*1000 && TimeUtils.getNowMills()<groupbuyEndtime!!*1000 && baiFen<100) {
                //抢购中
                helper?.setBackgroundRes(R.id.tvSpikerBtn,R.drawable.shape_fd3e3a_5dp)
                helper?.setText(R.id.tvSpikerBtn,"立即抢购")
                goodsStatus = 0
                return
            } else if(TimeUtils.getNowMills()<groupbuyStarttime!!*1000){
                //未开抢
                helper?.setText(R.id.tvSpikerBtn,"即将开抢")
                goodsStatus = 1
            } else if(TimeUtils.getNowMills() > groupbuyEndtime!!*1000){
                //已结束
                helper?.setText(R.id.tvSpikerBtn,"已结束")
                goodsStatus = 2
            } else {
                //已售完
                helper?.setText(R.id.tvSpikerBtn,"已售罄")
                // Reached inside the window when the state is not 20 or 100% or more is sold, for
                // example 120 of 120.
                goodsStatus = 3
            }
            helper?.setBackgroundRes(R.id.tvSpikerBtn,R.drawable.shape_9f9f9f_5dp)
        }

    }

    /**
     * Float division avoids integer truncation to 0; a zero limit with zero sold gives NaN, which
     * converts to 0.
     */
    private fun getBaiFen(num1:Int,num2:Int):Int {
        return ((num1.toFloat()/num2.toFloat())*100).toInt()
    }
}
