/*
 * Binds a study video row with cover image, level icon and name, title, view count, and a length
 * shown as minutes and seconds. The private helper turns the seconds string into that text.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.StudyIndexBean
import com.alriro.xuexuehuihui.util.GlideUtils

class StudyIndexAdapter(layoutId: Int, data: MutableList<StudyIndexBean>?) : BaseQuickAdapter<StudyIndexBean, BaseViewHolder>(layoutId,data) {
    override fun convert(helper: BaseViewHolder?, item: StudyIndexBean?) {
        if (item!=null){
            GlideUtils.loadImage(mContext,item.studyPic,helper?.getView<ImageView>(R.id.ivIstImg) as ImageView)
            GlideUtils.loadImage(mContext,item.levelIcon,helper.getView<View>(R.id.ivIstGrade) as ImageView)

            helper.setText(R.id.tvIstLong,secondsToMinutes(item.videoTime!!))
                .setText(R.id.tvIstTitle,item.studyTitle)
                .setText(R.id.tvIstView,"${item.view}人观看")
                .setText(R.id.tvIstGrade,item.levelName)
        }
    }
    // Seconds string to "mm:ss"
    private fun secondsToMinutes(time: String): String{
        // An empty string counts as zero and gives 00:00; any other non-numeric text makes toInt
        // throw NumberFormatException.
        val totalSeconds = if (time.isEmpty()){0}else{time.toInt()}
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        // Each part is zero-padded below 10, and minutes never roll into hours: 125 gives 02:05,
        // and 3725 gives 62:05.
        return "${if (minutes<10){"0$minutes"}else{minutes}}:${if (seconds<10){"0$seconds"}else{seconds}}"
    }
}
