/*
 * Binds live-broadcast list rows: each item gets a cover image, a title, a start-time line, an
 * interest count and a status badge. The badge compares the item's start and end times with the
 * current clock on every bind, so the same row can change from not started to live to ended as it
 * is redrawn. The computed state is also written back onto the item's status field.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.StudyIndexBean
import com.alriro.xuexuehuihui.util.GlideUtils

class LiveBroadcastAdapter(layoutResId: Int, data: MutableList<StudyIndexBean>?)
    : BaseQuickAdapter<StudyIndexBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: StudyIndexBean?) {
        item?.run {
            GlideUtils.loadImage(mContext, studyPic, helper?.getView<View>(R.id.ivIlbImg) as ImageView)
            // Times from the server are in seconds
            if (starttime!!*1000 > TimeUtils.getNowMills()) {
                helper!!.setText(R.id.tvCstMore, "未开始")
                        .setBackgroundRes(R.id.tvCstMore,R.drawable.shape_6edcd1_25dp_right)
                // Status codes written onto the item are 0 not started, 1 live and 2 ended; they
                // are recomputed on each bind.
                status = 0
            }else{
                // This branch is reached only when the start is not in the future; the row counts
                // as live only while the end is still ahead, and otherwise it is ended.
                if (starttime!!*1000 < TimeUtils.getNowMills() && endtime!!*1000 > TimeUtils.getNowMills()) {
                    helper!!.setText(R.id.tvCstMore, "直播中")
                            .setBackgroundRes(R.id.tvCstMore,R.drawable.shape_ffa032_25dp_right)
                    status = 1
                }else{
                    helper!!.setText(R.id.tvCstMore, "已结束")
                            .setBackgroundRes(R.id.tvCstMore,R.drawable.shape_6e6e6e_25dp_right)
                    status = 2
                }
            }
            // Every branch above goes through helper!!, so helper is smart-cast to non-null here;
            // the start line shows year-month-day and hours:minutes.
            helper.setText(R.id.tvIlbName, studyTitle)
                    .setText(R.id.tvIlbTime, "直播时间：${TimeUtils.millis2String(starttime!! * 1000,"yyyy年MM月dd日 HH:mm")}")
                    .setText(R.id.tvIlbCollect, "${good}人感兴趣")
        }
    }
}
