/*
 * Binds goods-category tiles, each showing the category's picture loaded through GlideUtils and
 * its gcName as the label.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.OnesGoodsClassBean
import com.alriro.xuexuehuihui.util.GlideUtils

class OnesGoodsClassAdapter(layoutResId: Int, data: MutableList<OnesGoodsClassBean>?)
    : BaseQuickAdapter<OnesGoodsClassBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: OnesGoodsClassBean?) {
        item?.run {
            GlideUtils.loadImage(mContext, pic, helper?.getView<View>(R.id.ivIdxlyhImg) as ImageView)
            helper?.setText(R.id.tvIdxlyhImg,gcName)
        }
    }
}
