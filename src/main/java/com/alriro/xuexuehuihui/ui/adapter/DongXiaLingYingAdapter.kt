/*
 * Binds each Gc item to a course card showing the image, a platform marker, the name, age range,
 * duration, opening time, price, interest count, store name and up to four tags. The store area is
 * registered for child clicks. Because rows are recycled, every optional view has its visibility
 * set on each bind.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Gc
import com.alriro.xuexuehuihui.util.GlideUtils

class DongXiaLingYingAdapter(layoutResId: Int, data: MutableList<Gc>?) :
    BaseQuickAdapter<Gc, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Gc?) {
        // With a null item or holder, nothing is bound.
        if (item == null || helper == null)
            return

        // The image load is given the application context instead of the adapter's own mContext.
        GlideUtils.loadImage(mContext.applicationContext, item.goodsImage, helper.getView(R.id.psivIdxlyImg))
        // The ZY marker shows only when isPlatformStore is 1. Any other value, or null, takes the
        // hidden path, so a reused row never keeps an earlier item's marker.
        item.isPlatformStore?.also {
            if (it == 1)
                helper.setVisible(R.id.tvIdxlyZY, true)
            else
                helper.setVisible(R.id.tvIdxlyZY, false)
        } ?: helper.setVisible(R.id.tvIdxlyZY, false)
        // The price gets a ¥ prefix and goodNum is followed by a fixed "people interested" label.
        // The store area is wired for clicks on every bind.
        helper.setText(R.id.tvIdxlyName, item.goodsName)
            .setText(R.id.tvIdxlyNianLing, item.ageRange)
            .setText(R.id.tvIdxlyShiChang, item.duration)
            .setText(R.id.tvIdxlyRiQi, item.openingTime)
            .setText(R.id.tvIdxlyMoney, "¥${item.goodsPrice}")
            .setText(R.id.tvIdxlyXingQu, "${item.goodNum}人感兴趣")
            .setText(R.id.tvIdxlyStore, item.storeName)
            .addOnClickListener(R.id.flIdxlyStore)
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0. A null or empty
        // tag list therefore hides the whole tag row.
        if (item.tag?.size ?: 0 > 0) {
            helper.getView<LinearLayout>(R.id.llIdxlyTag).visibility = View.VISIBLE
            // Each branch both shows the used tag views and hides the rest, because a recycled row
            // may still show tags from an item with more of them. Lists of one to four tags are
            // laid out in order; longer lists show their first four.
            when (item.tag!!.size) {
                1 -> {
                    helper.setVisible(R.id.tvIdxlyTag1, true)
                        .setVisible(R.id.tvIdxlyTag2, false)
                        .setVisible(R.id.tvIdxlyTag3, false)
                        .setVisible(R.id.tvIdxlyTag4, false)
                        .setText(R.id.tvIdxlyTag1, item.tag!![0])
                }
                2 -> {
                    helper.setVisible(R.id.tvIdxlyTag1, true)
                        .setVisible(R.id.tvIdxlyTag2, true)
                        .setVisible(R.id.tvIdxlyTag3, false)
                        .setVisible(R.id.tvIdxlyTag4, false)
                        .setText(R.id.tvIdxlyTag1, item.tag!![0])
                        .setText(R.id.tvIdxlyTag2, item.tag!![1])
                }
                3 -> {
                    helper.setVisible(R.id.tvIdxlyTag1, true)
                        .setVisible(R.id.tvIdxlyTag2, true)
                        .setVisible(R.id.tvIdxlyTag3, true)
                        .setVisible(R.id.tvIdxlyTag4, false)
                        .setText(R.id.tvIdxlyTag1, item.tag!![0])
                        .setText(R.id.tvIdxlyTag2, item.tag!![1])
                        .setText(R.id.tvIdxlyTag3, item.tag!![2])
                }
                else -> {
                    // This branch also covers lists of exactly four, filling all four views in
                    // list order.
                    helper.setVisible(R.id.tvIdxlyTag1, true)
                        .setVisible(R.id.tvIdxlyTag2, true)
                        .setVisible(R.id.tvIdxlyTag3, true)
                        .setVisible(R.id.tvIdxlyTag4, true)
                        .setText(R.id.tvIdxlyTag1, item.tag!![0])
                        .setText(R.id.tvIdxlyTag2, item.tag!![1])
                        .setText(R.id.tvIdxlyTag3, item.tag!![2])
                        .setText(R.id.tvIdxlyTag4, item.tag!![3])
                }
            }
        } else {
            // The inner tag views keep whatever visibility they last had, which is unseen while
            // the container is gone. The next item with tags resets them in the when.
            helper.getView<LinearLayout>(R.id.llIdxlyTag).visibility = View.GONE
        }
    }
}
