/*
 * Binds each Class2 category to a cell that shows its gcName and loads its pic into the sivLogo
 * view through GlideUtils.
 */
package com.alriro.xuexuehuihui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Class2
import com.alriro.xuexuehuihui.util.GlideUtils

class ClassifyRightAdapter(layoutResId: Int, data: MutableList<Class2>?) :
    BaseQuickAdapter<Class2, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Class2?) {
        item?.apply {
            helper?.setText(R.id.tvClassifyName, item.gcName)
            // Like the text, the image is set only for a non-null item.
            GlideUtils.loadImage(mContext,item.pic,helper!!.getView(R.id.sivLogo))
        }
    }
}
