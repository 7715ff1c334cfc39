/*
 * Binds each Comments record into a review row. The row shows an avatar, nickname, text, time, a
 * like count with its icon, a level icon, a five-star score and a three-column grid of the
 * review's pictures. Each bind builds a fresh EvaluationPicAdapter for the grid and keeps it on
 * the row's ViewHolder, while the grid's spacing decoration is added only once per view. Taps on
 * the like count reach the outer adapter's item-child click listener. Taps on a picture are
 * forwarded to the clickImage callback, which callers assign.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.bean.Comments
import com.alriro.xuexuehuihui.expansion.setDrawableRight
import com.alriro.xuexuehuihui.util.DividerGridItemDecoration
import com.alriro.xuexuehuihui.util.GlideUtils

class EvaluationAdapter(layoutResId: Int, data: MutableList<Comments>) :
    BaseQuickAdapter<Comments, EvaluationAdapter.ViewHolder>(layoutResId, data) {

    /**
     * Custom holder so the picture adapter created on the latest bind stays reachable from its
     * row.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        var adapter: EvaluationPicAdapter? = null
    }

    override fun convert(helper: ViewHolder?, item: Comments?) {
        item?.run {
            GlideUtils.loadCircleImage(
                mContext,
                memberInfo?.memberAvatar, helper?.getView<ImageView>(R.id.psivIeHeadImg) as ImageView
            )
            // The add time is multiplied by 1000 and then formatted as milliseconds, so a stored
            // 1500000000 becomes 1500000000000. Both gevalAddtime and goodNum must be non-null
            // here.
            helper
                .setText(R.id.tvIeUserName, memberInfo?.memberNickname)
                .setText(R.id.tvIeContent, gevalContent)
                .setText(R.id.tvIeTime, TimeUtils.millis2String(gevalAddtime!! * 1000))
                .setText(R.id.tvIeZan, goodNum!!.toString())
                .addOnClickListener(R.id.tvIeZan)

            // Only an isGoods of exactly 1 selects dianzhan. A value of 0, null or any other value
            // selects offdianzhan. The 5dp value is converted to pixels before being passed along.
            helper.getView<TextView>(R.id.tvIeZan).setDrawableRight(
                if (isGoods == 1) {
                    R.mipmap.dianzhan
                } else {
                    R.mipmap.offdianzhan
                }, ConvertUtils.dp2px(5f)
            )
            GlideUtils.loadImage(mContext, memberInfo?.levelIcon, helper.getView<View>(R.id.ivIeLevel) as ImageView)
            // A gevalScores of 1 to 4 fills that many leading stars with wujiaoxing and sets the
            // rest to graystar, so 3 gives three wujiaoxing and then two graystar. Any other
            // value, null included, takes the else branch and fills all five. Every branch sets
            // all five views, so a recycled row never keeps stars from its previous item.
            when (gevalScores) {
                1 -> {
                    helper.setImageResource(R.id.tvieStart1, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart2, R.mipmap.graystar)
                        .setImageResource(R.id.tvieStart3, R.mipmap.graystar)
                        .setImageResource(R.id.tvieStart4, R.mipmap.graystar)
                        .setImageResource(R.id.tvieStart5, R.mipmap.graystar)
                }
                2 -> {
                    helper.setImageResource(R.id.tvieStart1, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart2, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart3, R.mipmap.graystar)
                        .setImageResource(R.id.tvieStart4, R.mipmap.graystar)
                        .setImageResource(R.id.tvieStart5, R.mipmap.graystar)
                }
                3 -> {
                    helper.setImageResource(R.id.tvieStart1, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart2, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart3, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart4, R.mipmap.graystar)
                        .setImageResource(R.id.tvieStart5, R.mipmap.graystar)
                }
                4 -> {
                    helper.setImageResource(R.id.tvieStart1, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart2, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart3, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart4, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart5, R.mipmap.graystar)
                }
                else -> {
                    helper.setImageResource(R.id.tvieStart1, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart2, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart3, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart4, R.mipmap.wujiaoxing)
                        .setImageResource(R.id.tvieStart5, R.mipmap.wujiaoxing)
                }
            }
            // The layout manager and adapter are replaced on every bind, so the grid always shows
            // this item's gevalImage list, which must be non-null.
            val rv = helper.getView<RecyclerView>(R.id.rvIe)
            rv.layoutManager = GridLayoutManager(mContext, 3)
            helper.adapter = EvaluationPicAdapter(R.layout.item_evaluation_pic, gevalImage!!)
            rv.adapter = helper.adapter
            val col = ConvertUtils.dp2px(10f)
            // recycled holders already carry the spacing decoration
            if (rv.itemDecorationCount == 0) {
                rv.addItemDecoration(
                    DividerGridItemDecoration(
                        3,
                        col,
                        false
                    )
                )
            }
            // A child click inside the grid reports the tapped image view and its index, and both
            // are passed to clickImage together with the whole picture list.
            helper.adapter?.setOnItemChildClickListener { _, view, position ->
                clickImage(view as ImageView, position, gevalImage)
            }
        }
    }

    /**
     * Defaults to a no-op, so picture taps do nothing until a handler is assigned. The property is
     * read at click time, so assigning it after binding still takes effect.
     */
    var clickImage: (imageView: ImageView, position: Int, picList: List<String>) -> Unit =
        { _, _, _ -> Unit }
}
