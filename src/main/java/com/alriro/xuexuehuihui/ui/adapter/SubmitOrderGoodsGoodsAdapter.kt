/*
 * Binds one goods line of an order being submitted, showing its image, name, price and quantity
 * along with its consumption-points offer. Whether the goods accepts points and whether the buyer
 * uses them decide the hint and the points button text.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.GoodsX
import com.alriro.xuexuehuihui.util.GlideUtils

class SubmitOrderGoodsGoodsAdapter(layoutId: Int, list: MutableList<GoodsX>?) : BaseQuickAdapter<GoodsX, BaseViewHolder>(layoutId,list) {
    override fun convert(helper: BaseViewHolder?, item: GoodsX?) {
        if (item!=null){
            GlideUtils.loadImage(mContext,item.goodsImage,helper?.getView<ImageView>(R.id.craivIsoggImg) as ImageView)
            helper?.setText(R.id.tvIsoggGoodsName,item.goodsName)
            helper?.setText(R.id.tvIsoggMoney,"\u00A5"+item.goodsPrice)
            helper?.setText(R.id.tvIsoggCount,"x"+item.goodsNum)
            // A nonzero isPoint means points apply; isUsePoint of 1 then shows pointRate times
            // quantity, so rate 10 with 3 items gives 30.
            if (item.isPoint!=0){
                helper.setText(R.id.tvIsoggDiKou,"消费积分可抵扣"+item.pointMoney+"元")
                if (item.isUsePoint==1){
                    helper.setText(R.id.tvIsoggBtnPoint,(item.pointRate!!.toInt()*item.goodsNum!!).toString())
                }else{
                    helper.setText(R.id.tvIsoggBtnPoint,"不使用")
                }
                helper?.addOnClickListener(R.id.tvIsoggBtnPoint)
            }else{
                helper.setText(R.id.tvIsoggDiKou,"不支持消费积分抵扣")
                helper.setText(R.id.tvIsoggBtnPoint,"不使用")
            }
            // The amount is pointMoney times quantity with two decimals in the default locale, so
            // 1.5 with 3 items gives 4.50.
            helper.setText(R.id.tvIsoggPoint,""+String.format("%.2f",item.pointMoney!!.toDouble() * item.goodsNum!!)+"元")
            // The button click is registered for every row, so the parent listener also fires when
            // points do not apply.
            helper.addOnClickListener(R.id.tvIsoggBtnPoint)
        }
    }
}
