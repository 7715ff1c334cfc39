/*
 * Binds one cart goods row: select icon, image through GlideUtils, name, price, quantity and a
 * points-deduction line. It only registers the select, minus and plus views as child-click
 * targets. The parent ShopCarAdapter's listener performs the actual changes to the data.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.GoodsX
import com.alriro.xuexuehuihui.util.GlideUtils

class ShopCarGoodsAdapter(layoutResId: Int, data: MutableList<GoodsX>?) :
    BaseQuickAdapter<GoodsX, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: GoodsX?) {
        item?.apply {
            // isSelect 0 shows the unselected icon; any other value shows the selected one.
            if (isSelect == 0) {
                helper?.setImageResource(R.id.ivIscgBtnSelect, R.mipmap.noselected)
            } else {
                helper?.setImageResource(R.id.ivIscgBtnSelect, R.mipmap.selected)
            }
            GlideUtils.loadImage(mContext, goodsImage, helper?.getView<ImageView>(R.id.craivIscgImg) as ImageView)
            helper?.setText(R.id.tvIscgGoodsName, goodsName)
            helper?.setText(R.id.tvIscgMoney, "¥"+goodsPrice)
            helper?.setText(R.id.tvIscgCount, goodsNum.toString())
            // isPoint 0 shows the fixed unsupported text; otherwise pointRate is shown to two
            // decimals, for example 3.5 becomes 3.50.
            if (isPoint==0) {
                helper?.setText(R.id.tvIscgDiKou, "不支持消费积分抵扣")
            } else {
                helper?.setText(R.id.tvIscgDiKou, "消费积分可抵扣${String.format("%.2f", pointRate?.toDouble())}元")
            }

            helper?.addOnClickListener(R.id.ivIscgBtnSelect)
            helper?.addOnClickListener(R.id.tvIscgJian)
            helper?.addOnClickListener(R.id.tvIscgJia)
        }
    }
}
