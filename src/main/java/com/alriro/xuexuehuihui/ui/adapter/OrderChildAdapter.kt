/*
 * Binds one row per ordered goods item, showing its image, name, unit price prefixed with ¥, and
 * quantity. A points line follows: it reads "no consumption points used" when goodsPoint is 0.
 * Otherwise it reads "consumption points deduction" followed by goodsMoney, which is the money
 * amount and not the point count.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.ExtendOrderGoodBean
import com.alriro.xuexuehuihui.util.GlideUtils

class OrderChildAdapter(layoutResId: Int, data: MutableList<ExtendOrderGoodBean>?)
    : BaseQuickAdapter<ExtendOrderGoodBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ExtendOrderGoodBean?) {
        item?.run {
            GlideUtils.loadImage(mContext, goodsImage, helper?.getView<View>(R.id.goodsIv) as ImageView)
            // helper!! throws on a null holder; the chained setText calls then fill the name,
            // price, quantity and points text on the same row.
            helper!!.setText(R.id.titleTv,goodsName)
                    .setText(R.id.goodsAmountTv,"¥$goodsPrice")
                    .setText(R.id.goodsNumTv,"数量：$goodsNum")
                    .setText(R.id.pointTv,
                            if (goodsPoint==0){
                                "未使用消费积分"
                            }else{
                                "消费积分抵扣$goodsMoney"
                            })
        }
    }
}
