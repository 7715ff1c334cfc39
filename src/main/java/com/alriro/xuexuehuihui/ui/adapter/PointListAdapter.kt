/*
 * Binds each PointListBean into a row built from the supplied layout, copying its title and
 * content into the tvTitle and tvContent text views.
 */
package com.alriro.xuexuehuihui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.PointListBean

// 积分获取方式Adapter
class PointListAdapter(layoutResId: Int, data: List<PointListBean>?)
    : BaseQuickAdapter<PointListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: PointListBean?) {
        helper?.setText(R.id.tvTitle, item?.title)
        helper?.setText(R.id.tvContent, item?.content)
    }

}
