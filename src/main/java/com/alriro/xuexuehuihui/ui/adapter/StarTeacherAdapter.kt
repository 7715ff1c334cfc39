/*
 * Binds each teacher row by loading the teacher picture into the image view and showing the
 * teacher name.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.NewTeacher
import com.alriro.xuexuehuihui.util.GlideUtils

class StarTeacherAdapter(layoutId:Int,data: MutableList<NewTeacher>?) : BaseQuickAdapter<NewTeacher, BaseViewHolder>(layoutId,data) {
    override fun convert(helper: BaseViewHolder?, item: NewTeacher?) {
        // Item is read through safe calls, so a null item passes a null picture and name instead
        // of skipping the row.
        GlideUtils.loadImage(mContext,item?.teacherPic,helper?.getView<ImageView>(R.id.psivIstImg) as ImageView)
        helper.setText(R.id.tvIstName,item?.teacherName)

    }
}
