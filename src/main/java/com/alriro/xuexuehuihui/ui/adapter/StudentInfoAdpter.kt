/*
 * Binds a student row with name, sex label and birthday, and registers three child views whose
 * taps reach the adapter's item-child listener.
 */
package com.alriro.xuexuehuihui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.StudentInfoBean

class StudentInfoAdpter(layoutId:Int,data: MutableList<StudentInfoBean>?) : BaseQuickAdapter<StudentInfoBean, BaseViewHolder>(layoutId,data) {
    override fun convert(helper: BaseViewHolder?, item: StudentInfoBean?) {
        if (item!=null){
            // Sex 1 maps to the second label and every other value, 0 included, to the first; a
            // null birthday after the prefix shows as the text null.
            helper!!.setText(R.id.tvIsiName,item.studentName)
                .setText(R.id.tvIsiSex,if (item.studentSex!=1){"女"}else{"男"})
                .setText(R.id.tvIsiBirthday,"出生日期："+item.birthday)
                .addOnClickListener(R.id.flIsiBtnAll)
                .addOnClickListener(R.id.ivIsiEdit)
                .addOnClickListener(R.id.tvImsDelete)
        }
    }
}
