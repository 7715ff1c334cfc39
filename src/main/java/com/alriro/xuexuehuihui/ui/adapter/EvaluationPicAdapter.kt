package com.alriro.xuexuehuihui.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.util.GlideUtils

/**
 * One review photo per cell; the image is registered as a child click so the owner can open the
 * photo viewer at this position.
 */
class EvaluationPicAdapter(layoutResId: Int, data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // The !! relies on the adapter always passing a holder when it binds a cell.
        GlideUtils.loadImage(mContext, item, helper!!.getView<ImageView>(R.id.ivIepImg))
        // The owner's child click listener receives this cell's position.
        helper.addOnClickListener(R.id.ivIepImg)
    }
}
