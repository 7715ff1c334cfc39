/*
 * Binds each Goods record into a shop row. The row shows the image, name, price, a struck-through
 * market price, a point-deduction line, a review summary and the store name. The store label is
 * exposed as a clickable child view.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Goods
import com.alriro.xuexuehuihui.util.GlideUtils

class GoodsAdapter(layoutResId: Int, data: MutableList<Goods>) :
    BaseQuickAdapter<Goods, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Goods?) {
        item?.run {
            // Only 0 hides tvIsmZiYing, and any nonzero value shows it.
            if (this.isPlatformStore == 0) {
                helper?.setVisible(R.id.tvIsmZiYing,false)
            }else{
                helper?.setVisible(R.id.tvIsmZiYing,true)
            }
            GlideUtils.loadImage(
                mContext, this.goodsImage,
                helper?.getView<ImageView>(R.id.ivIsmImg) as ImageView
            )

            helper.setText(R.id.ivIsmName, this.goodsName)
            helper.setText(R.id.tvIsmPrice, "¥" + this.goodsPrice)
            // Both prices are concatenated after ¥ as they arrive, with no rounding, so 12.5 shows
            // as ¥12.5. The flag added to the market price below is OR-ed in, so binding the same
            // view again leaves it unchanged.
            helper.setText(R.id.tvIsmMarketPrice, "¥" + this.goodsMarketprice)
            // The strike-through is added to the view's other paint flags, anti-aliasing among
            // them.
            helper.getView<TextView>(R.id.tvIsmMarketPrice).paintFlags =
                helper.getView<TextView>(R.id.tvIsmMarketPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // A nonzero isPoint puts pointMoney inside the message, so 3 gives 消费积分可抵扣3元. A zero
            // value shows the fixed text instead.
            if (this.isPoint != 0) {
                helper.setText(R.id.tvIsmDiKou, "消费积分可抵扣" + this.pointMoney + "元")
            } else {
                helper.setText(R.id.tvIsmDiKou, "不支持消费积分抵扣")
            }
            // With an evaluationCount of 12 and a goodPercent of 95, the summary reads 12条评论
            // 95%好评.
            helper.setText(
                R.id.tvIsmPingLun,
                "${this.evaluationCount}条评论 ${this.goodsEvaluateInfo?.goodPercent}%好评"
            )
            helper.setText(R.id.tvIsmStore, this.storeName)
        }
        // This is registered outside the null check, so the store label is clickable even when the
        // item is null.
        helper?.addOnClickListener(R.id.tvIsmStore)
    }
}
