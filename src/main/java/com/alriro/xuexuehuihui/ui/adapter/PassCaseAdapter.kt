/*
 * Binds pass-case list rows with the case title as text and the case picture loaded into the row's
 * image view.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.PassCaseBean
import com.alriro.xuexuehuihui.util.GlideUtils

class PassCaseAdapter(layoutResId: Int, data: MutableList<PassCaseBean>?)
    : BaseQuickAdapter<PassCaseBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: PassCaseBean?) {
        item?.run {
            helper?.setText(R.id.tvIpcTitle,caseTitle)
            // The image view is found through a nullable helper and then cast with as, so a null
            // holder would make this cast throw.
            GlideUtils.loadImage(mContext,casePic,helper?.getView<View>(R.id.ivIpcImg) as ImageView)
        }
    }
}
